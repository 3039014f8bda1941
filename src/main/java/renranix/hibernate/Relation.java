/*
 * Links two Top records through a RelationType, inheriting name, comment and audit fields from
 * Persistent, and adds plain accessors.
 */
package renranix.hibernate;

// persistent class

final public class Relation extends Persistent {

    /**
     * person1 and person2 are stored separately, so their order is kept.
     */
    private Top person1, person2;
    private RelationType relation;

    public Relation() {	}

    public Top getPerson1() {
        return person1;
    }
	
    public Top getPerson2() {
        return person2;
    }

    public RelationType getRelation() {
        return relation;
    }

    public void setPerson1(Top person) {
        person1 = person;
    }

    public void setPerson2(Top person) {
        person2 = person;
    }

    public void setRelation(RelationType rel) {
        relation = rel;
    }

}
