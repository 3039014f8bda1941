/*
 * Empty Persistent subtype used as the type of Top's vt10 field.
 */
package renranix.hibernate;

public final class VT10 extends Persistent{}
