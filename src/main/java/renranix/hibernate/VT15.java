/*
 * Empty Persistent subtype used as the type of Top's vt15 field.
 */
package renranix.hibernate;

public final class VT15 extends Persistent{}
