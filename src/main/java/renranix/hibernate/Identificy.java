package renranix.hibernate;

public abstract class Identificy extends Persistent {
	
  private String abbreviation;
  
  
	public String getAbbreviation() {
		return abbreviation;
	} // end of getAbbreviation()

		

	public String getVisualAbbreviation() {
		return (this.abbreviation == null) ? "" : this.abbreviation;
	} // end of getVisualAbbreviation()


	public void setAbbreviation(String abbr) {
		abbreviation = abbr;
	} // end of setAbbreviation(String abbr)


} // end of class Identificy
