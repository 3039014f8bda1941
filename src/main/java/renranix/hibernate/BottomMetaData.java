package renranix.hibernate;

public final class BottomMetaData extends MetaData {
  
} // end of class BottomMetaData
