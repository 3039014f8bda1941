/*
 * Empty Persistent subtype used as the type of Top's vt08 field.
 */
package renranix.hibernate;

public final class VT08 extends Persistent{}
