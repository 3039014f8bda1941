package renranix.hibernate;

public abstract class Dependency extends Persistent {
    
  private Persistent server;
  private Persistent client;
  
  
	public Persistent getServer() {
		return server;
	} // end of getServer()
	
	
	public Persistent getClient() {
		return client;
	} // end of getClient()

	
	public void setServer(Persistent val) {
		server = val;
	} // end of setServer
				
	
	public void setClient(Persistent val) {
		client = val;
	} // end of setClient
				

} // end of class Dependency
