package renranix.com;

import java.io.File;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;

import renranix.hibernate.Bottom;
import renranix.hibernate.Middle;
import renranix.hibernate.PendingTask;
import renranix.hibernate.Top;
import renranix.hibernate.User;

/**
 * One user's session: the metadata manager, the uploaded batch file and zip, and the data base
 * work of the batch analyser. Settings come from hibernate.properties (or a system property of the
 * same name). The user is the one whose login name the setting renranix.login gives: a plain
 * stand-in for sign-in. Every call that reads the data base runs in the current session, in a
 * transaction that the caller has begun.
 */
public final class UserHttpSess {

  private static SessionFactory sessionFactory = null;

  private MetadataManager metadataManager = null;
  private User user = null;
  private File parameterTempFile = null;
  private File zipTempFile = null;

  private static synchronized SessionFactory getSessionFactory() {
    if( sessionFactory == null )
      sessionFactory = new Configuration().addResource("renranix/hibernate/renranix.hbm.xml").buildSessionFactory();
    return sessionFactory;
  }

  public static Session getSession() {
    return getSessionFactory().getCurrentSession();
  }

  /**
   * The folder that a setting names, created when missing.
   */
  private static File getDirectory(String setting) {
    File direc = new File( Environment.getProperties().getProperty(setting) );
    direc.mkdirs();
    return direc;
  }

  public static File getFtpDirectory() {
    return getDirectory("renranix.ftpDirectory");
  }

  public File getDataTechnDirectory() {
    return getDirectory("renranix.dataDirectory");
  }

  public User getUser() {
    if( user == null )
      user = (User)getSession().createQuery("from User u where u.loginName = :login")
        .setParameter("login",Environment.getProperties().getProperty("renranix.login")).uniqueResult();
    return user;
  }

  // built once from the stored metadata; its column settings stay with this session
  public MetadataManager getMetadataManager() {
    if( metadataManager == null ) {
      MetadataManager mdm = new MetadataManager();
      mdm.buildPersonData( getSession().createQuery("from TopMetaData").list() );
      mdm.buildSampleData( getSession().createQuery("from MiddleMetaData").list() );
      mdm.buildAliquotData( getSession().createQuery("from BottomMetaData").list() );
      metadataManager = mdm;
    }
    return metadataManager;
  }

  public File getParameterTempFile() {
    return parameterTempFile;
  }

  public void setParameterTempFile(File file) {
    parameterTempFile = file;
  }

  public File getZipTempFile() {
    return zipTempFile;
  }

  public void setZipTempFile(File file) {
    zipTempFile = file;
  }

  /**
   * The id of the first record of that class with that visibleName, or null.
   */
  public Long checkObjectByName(Class cl, String name) {
    List ids = getSession().createQuery("select p.id from " + cl.getName() + " p where p.visibleName = :name")
      .setParameter("name",name).setMaxResults(1).list();
    return ids.isEmpty() ? null : (Long)ids.get(0);
  }

  public Object getObjectById(Class cl, String id) {
    return getSession().get(cl,Long.valueOf(id));
  }

  public void addPendingTask(PendingTask task, Bottom bottom) {
    task.setBottom(bottom);
    savePendingTask(task);
  }

  public void addPendingTask(PendingTask task, Middle middle) {
    task.setMiddle(middle);
    savePendingTask(task);
  }

  public void addPendingTask(PendingTask task, Top top) {
    task.setTop(top);
    savePendingTask(task);
  }

  private void savePendingTask(PendingTask task) {
    task.setCreateInfo(getUser());
    getSession().save(task);
  }
}
