package renranix.hibernate;

/**
* Hibernate pesistent class
*/

public final class Partner extends Persistent {

}
