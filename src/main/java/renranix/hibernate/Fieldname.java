/*
 * Holds string constants naming persisted properties, so code can refer to them without repeating
 * literals.
 */
package renranix.hibernate;

public final class Fieldname {

	public static final String PERSON          = "person";
	public static final String SAMPLE          = "sample";
	public static final String ALIQUOT         = "aliquot";

	public static final String VISIBLENAME     = "visibleName";
	public static final String COMMENT         = "comment";
	public static final String CREATOR         = "creator";
	public static final String CREATEDATE      = "createDate";
	public static final String MODIFIER        = "modifier";
	public static final String MODIFDATE       = "modifDate";

	/**
	 * DATAFILES and QUALITYFILENAME equal names of fields declared in Bottom, so they can be
	 * passed to Bottom.getValue.
	 */
	public static final String DATAFILES        = "dataFiles";
	public static final String RELATIONS1       = "relations1";
	public static final String QUALITYFILENAME  = "qualityFileName";


} // end of class Fieldname
