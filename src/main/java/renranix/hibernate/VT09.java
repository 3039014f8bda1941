/*
 * Empty Persistent subtype used as the type of Top's vt09 field.
 */
package renranix.hibernate;

public final class VT09 extends Persistent{}
