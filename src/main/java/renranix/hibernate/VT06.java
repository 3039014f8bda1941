/*
 * Empty Persistent subtype used as the type of Top's vt06 field.
 */
package renranix.hibernate;

public final class VT06 extends Persistent{}
