package renranix.hibernate;

public final class DVT01 extends Dependency {

} // end of class DVT01
