/*
 * Empty Persistent subtype used as the type of Top's vt16 field.
 */
package renranix.hibernate;

public final class VT16 extends Persistent{}
