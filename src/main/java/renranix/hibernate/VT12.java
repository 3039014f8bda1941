/*
 * Empty Persistent subtype used as the type of Top's vt12 field.
 */
package renranix.hibernate;

public final class VT12 extends Persistent{}
