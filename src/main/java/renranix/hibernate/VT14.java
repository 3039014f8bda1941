/*
 * Empty Persistent subtype used as the type of Top's vt14 field.
 */
package renranix.hibernate;

public final class VT14 extends Persistent{}
