package com.norbevia.jsmcommon.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The <code>FileUtil</code> class provides the following 
 * utility methods for manipulating files:
 * <ul>
 *   <li>getFileNameParts</li> 
 *   <li>stripFileExtension</li> 
 *   <li>copy</li> 
 * </ul>
 * 
 */
public class FileUtil
{
	
  /**
   * Strip the extension from the specified string.  The assumption is made
   * that the trailing '.' marks the start of the extension.  The extension can be
   * empty.  E.g.
   * <" -logo.properties" strips to "-logo">
   * <"properties" strips to "properties">
   * <"" strips to "">
   * 
   * @param fileName  name of the file to strip.  
   * @return name of the file without the extension, "" if the fileName is null.  
   */  
  public static String stripFileExtension( String fileName ) {
    // getFileNameParts always returns two elements, so index 0 is always present.
    String filePart[] = getFileNameParts(fileName);
    return filePart[0];
  }

  /** 
   * Splits the filename into the portion that represents the actual file name and the portion
   * that represents the extension alone using the '.' as a delimeter.  The function always
   * returns a 2 element array with the first element being the actual file name and the
   * second element being the extension.  Trailing '.'s in the filename are dropped
   * E.g.
   * <UL>
   * <LI> "-logo.properties" splits to "-logo" , "properties">
   * <LI> "-logo1.2.3.3.2.3.2.properties" splits to "-logo1.2.3.3.2.3.2", "properties"> (notice lack of trailing dot)</LI>
   * <LI> "properties" splits to "properties", ""></LI>
   * <LI> "" splits to "", "">
   * <LI> "name." splits to "name"
   * </UL>
   * @param fileName  name of the file to split.  
   * @return An array of two strings. The first string is the filename less the extension and the second is the extension the file name represents. If the fileName is null
   * two empty strings will be returned in the array.  
   */    
  public static String[] getFileNameParts(String fileName)  {
    
    // initalize the strings to a default value
    String[] retArray = {"","",};
    // if null passed through return the default "" values...
    if(fileName == null)
      return retArray;

    // split name on '.'
    String[] splitName = fileName.split("\\.");

    // If multiple parts joins the file name ignoring the last value which is the extension    
    if(splitName.length > 2) {
      // String.split drops trailing empty strings, so "name." yields one part and "." yields none;
      // those cases go to the branches below. Here the last part is the extension and the rest are
      // joined again with dots, e.g. "a.b.c" gives "a.b" and "c".
      retArray = splitName;
      splitName = new String[] { "", "",};
      for(int i = 0; i < retArray.length - 1; i++) {
        splitName[0] += retArray[i];
        // Adding no dot after the final name part keeps the separator before the extension out of
        // the name.
        if(i != retArray.length - 2)
          splitName[0] += ".";
      }
      // set the extension
      splitName[1] = retArray[retArray.length - 1];
    }
    else if(splitName.length == 1) {
      // Just return the filename field. There was no extension
      splitName = new String[]{splitName[0],""};
    }
    else if(splitName.length == 0) {
      // Reached for names made only of dots, such as "." or "..".
      splitName = new String[] {"", ""};
    }     
    
    // Exactly two parts pass through unchanged, e.g. ".profile" gives "" and "profile".
    return splitName;
  }

  
  /**
   * Makes an exact copy of the <code>inputFile</code> 
   * and saves it in the same directory as the original file
   * with the filename <code>newFileName</code>.
   *
   * @param inputFile - The <code>File</code> to copy
   * @param newFileName - The <code>String</code> filename for the new file
   * @return File - The file copy
   */

  public static File copy(File inputFile, String newFileName) throws IOException {
      BufferedInputStream bis = null;
      BufferedOutputStream bos = null;
      // getParent() is null for a bare name, and the copy then resolves against the current
      // directory. An existing file with newFileName is overwritten.
      File outputFile = new File(inputFile.getParent(), newFileName);
      try {
          FileInputStream fis = new FileInputStream(inputFile);
          bis = new BufferedInputStream(fis);
          FileOutputStream fos = new FileOutputStream(outputFile);
          FileDescriptor fd = fos.getFD();
          bos = new BufferedOutputStream(fos);
          int singleByte;
          // Copies one byte per call. The buffered streams keep this from becoming one system call
          // per byte.
          while ((singleByte = bis.read()) != -1) {
              bos.write(singleByte);
          }
          bos.flush();
          fd.sync();
      } finally {
          if (bis != null) {
              bis.close();
              if (bos != null) {
                  bos.close();
              }
          }
      }
      return outputFile;
  }

}
