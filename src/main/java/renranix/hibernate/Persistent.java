/*
 * Abstract base for stored records that holds an id, a display name, a comment, and creator and
 * modifier users with their timestamps. setCreateInfo and setModifInfo stamp these audit fields
 * with the current time. getValueArray copies selected fields into positions of a display row.
 * getCreateAndModifyString renders the audit fields as HTML table rows.
 */
package renranix.hibernate;

import java.util.Date;

import renranix.com.Util;

// persistent class

abstract public class Persistent {

    /**
     * The id has only a private setter, so callers outside this class cannot assign it.
     */
    private Long id;
    private String visibleName;
    private User creator, modifier;
    private Date createDate, modifDate;
    private String comment;

    public Persistent() {	}

    public Long getId() {
        return id;
    }

    public String getVisibleName() {
        return visibleName;
    }

    public User getCreator() {
        return creator;
    }
    
    public User getModifier() {
        return modifier;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getModifDate() {
        return modifDate;
    }

    public String getComment() {
        return comment;
    }
    
    public String getVisualComment() {
        return Util.getHTMLString( comment );
    }
    
    /**
     * Each of the first six entries of indexArray gives a 1-based slot for one field, and 0 or a
     * negative value skips that field. For example, {2,0,1,0,0,0} with viewSize 2 gives [creator
     * login, visibleName]. Slots no field fills stay null. creator must be set whenever entry 2 is
     * positive, but a null modifier just yields an empty string.
     */
    public String[] getValueArray(byte[] indexArray, int viewSize) {
        String[] valueArray = new String[viewSize];
        if( indexArray[0] > 0 ) valueArray[indexArray[0]-1] = visibleName;
        if( indexArray[1] > 0 ) valueArray[indexArray[1]-1] = Util.truncateHTMLString( comment );
        if( indexArray[2] > 0 ) valueArray[indexArray[2]-1] = creator.getLoginName();
        if( indexArray[3] > 0 ) valueArray[indexArray[3]-1] = Util.truncateDate( createDate );
        if( indexArray[4] > 0 ) valueArray[indexArray[4]-1] = (modifier != null) ? modifier.getLoginName() : "";
        if( indexArray[5] > 0 ) valueArray[indexArray[5]-1] = Util.truncateDate( modifDate );
        return valueArray;
    }
    
    /**
     * Export uses the same row layout as the on-screen view.
     */
    public String[] getValueArrayForExport(byte[] indexArray, int viewSize) {
        return getValueArray( indexArray, viewSize );
    }
    
    private void setId(Long value) {
        id = value;
    }

    public void setVisibleName(String name) {
        visibleName = name;
    }

    public void setCreator(User user) {
        creator = user;
    }

    public void setModifier(User user) {
        modifier = user;
    }

    public void setCreateDate(Date date) {
        createDate = date;
    }

    public void setModifDate(Date date) {
        modifDate = date;
    }

    public void setComment(String text) {
        comment = text;
    }
	
    /**
     * Creation counts as the first modification, so both user fields and both dates are filled.
     * Each date is its own Date object.
     */
    public void setCreateInfo(User user) {
        createDate = new Date();
        modifDate  = new Date();
        creator = user;
        modifier = user;
    }

    public void setModifInfo(User user) {
        modifDate  = new Date();
        modifier = user;
    }
    
    /**
     * The creator row is always written, so creator must not be null. The modified row appears
     * only once a modifier is set.
     */
    public String getCreateAndModifyString() {
        final String afterCreator = "&nbsp; Create data &nbsp;";
        final String afterModifier = "&nbsp; Modify data &nbsp;";
        StringBuffer strBuf = new StringBuffer( "<tr><td>&nbsp;</td><td>Created by &nbsp;" );
        strBuf.append( creator.getLoginName() ).append( afterCreator )
              .append( Util.truncateTime( createDate ) ).append( "</td></tr>" );
        if( modifier != null ) {
            strBuf.append( "<tr><td>&nbsp;</td><td>Modified by &nbsp;" );
            strBuf.append( modifier.getLoginName() ).append( afterModifier )
                  .append( Util.truncateTime( modifDate ) ).append( "</td></tr>" );
        }
        return "" + strBuf;
    }
    
    /**
     * Prints "null" for the id before one has been assigned.
     */
    public String toString() {
        return getId() + "  " + getVisibleName();
    }
}
