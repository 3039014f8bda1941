/*
 * Empty Persistent subtype used as the type of Top's vt07 field.
 */
package renranix.hibernate;

public final class VT07 extends Persistent{}
