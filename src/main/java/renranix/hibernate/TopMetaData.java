/*
 * Empty MetaData subclass; everything it does comes from MetaData itself.
 */
package renranix.hibernate;

public final class TopMetaData extends MetaData {

    public TopMetaData () {
    }

}
