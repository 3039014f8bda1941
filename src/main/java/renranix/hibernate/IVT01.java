package renranix.hibernate;

public final class IVT01 extends Identificy {
	    
} // end of class IVT01
