/*
 * Empty Persistent subtype used as the type of Top's vt11 field.
 */
package renranix.hibernate;

public final class VT11 extends Persistent{}
