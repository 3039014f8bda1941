package renranix.hibernate;

/**
* Hibernate pesistent class
* MiddleMetaData same as Metadata , child class
*/

public final class MiddleMetaData extends MetaData {

}
