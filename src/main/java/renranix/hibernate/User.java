/*
 * Plain holder for a user account's id, names, rights string, creation and change dates, comment,
 * password and linked partner. It has getters and setters and no logic beyond defaulting the
 * comment for display and building a short text form.
 */
package renranix.hibernate;

import java.util.Date;

/**  
 * Данные пользователя
 */
public final class User {
    private Long id;
	private String   visibleName;
	private String   loginName;
	private String   rights;
	private Date createDate;
	private Date modifDate;
	private String   comment;
	private String   password;
	    
	private Partner  partner;
	
	public Long getId() {return id;}
	public String getVisibleName() {return visibleName;}
	public String getLoginName() {return loginName;}
	public String getRights() {return rights;}
	public Date getCreateDate() {return createDate;}
	public Date getModifDate() {return modifDate;}
	public String getComment() {return comment;}
    
    public String getVisualComment() {
        // Returns "" in place of a null comment.
        return (comment == null)? "" : comment ;
    }

	public String getPassword() {return password; }
	public Partner getPartner() {return partner;}
	
	/**
	 * Private, so code outside this class cannot change the id through a setter.
	 */
	private void setId(Long id) {this.id = id;}
	public void setVisibleName(String visibleName) {this.visibleName = visibleName;}
	public void setLoginName(String loginName) {this.loginName  = loginName;}
	public void setRights(String rights){    this.rights = rights;}
	public void setCreateDate (Date date){this.createDate = date;}
	public void setModifDate (Date date){this.modifDate = date;}
	public void setComment(String comment){    this.comment = comment;}
	public void setPassword(String password){    this.password = password;}
	public void setPartner(Partner partner){   this.partner = partner;}
	@Override
	public String toString () {
		// Builds id, two spaces, visible name, " : ", then login: id 5 with name N and login n
		// gives "5  N : n", and a null id prints as "null".
		return "" + getId() + "  " + visibleName + " : " + loginName;
	}

}
