/*
 * Empty Persistent subtype used as the type of Top's vt04 field.
 */
package renranix.hibernate;

public final class VT04 extends Persistent{}
