/*
 * Empty Persistent subtype used as the type of Top's vt03 field.
 */
package renranix.hibernate;

public final class VT03 extends Persistent{}
