package renranix.com;

/**
 * Builds a record's dataFiles string and the names of its files in the data directory. The
 * dataFiles string starts with "\r" and holds one entry per file, each ending with "\r":
 * file number, data type and original file name, separated by tabs.
 */
public final class FileString {

  /**
   * Entry n of the dataFiles string, for example "1\t0\tscan.txt\r".
   */
  public static String getNewContents(String fileName, String dataType, int n) {
    StringBuffer sb = new StringBuffer();
    sb.append(n).append('\t').append(dataType).append('\t').append(fileName).append('\r');
    return sb.toString();
  }

  /**
   * The name of file n of record id at level 0 (person), 1 (sample) or 2 (aliquot), for example
   * "2_15_1" for the first file of aliquot 15.
   */
  public static String getNewFileName(int level, Long id, int n) {
    return level + "_" + id + "_" + n;
  }
}
