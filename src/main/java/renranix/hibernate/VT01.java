/*
 * Empty Persistent subtype used as the type of Top's vt01 field.
 */
package renranix.hibernate;

public final class VT01 extends Persistent{}
