/*
 * A Persistent that also holds a rev_relation string alongside its visible name.
 */
package renranix.hibernate;

// persistent class

final public class RelationType extends Persistent {

    private String rev_relation;
 
    public RelationType() {	}

    public String getRev_relation(){
        return rev_relation;
    }

    public void setRev_relation( String revRelation ){
        rev_relation = revRelation;
    }
}
