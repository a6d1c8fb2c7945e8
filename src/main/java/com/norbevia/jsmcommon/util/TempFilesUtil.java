package com.norbevia.jsmcommon.util;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.SystemProtectionSession;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This util class is responsible for initializing and managing
 * temp files on the server.
 */

public class TempFilesUtil
{
    
	/**
	 * Four-byte header written before every file's payload. Both headers have the same length,
	 * because the reader reads ENCRYPTED.length bytes to decide.
	 */
	private static final byte[] UNENCRYPTED = { (byte)0xc7, (byte)0x5e, (byte)0xc7, (byte)0x11};
    private static final byte[] ENCRYPTED   = { (byte)0x8f, (byte)0x07, (byte)0xc7, (byte)0x11};
    
	private static  SystemProtectionSession m_encryptor = null;
    /**
     * Stays true if the property lookup fails. Encryption is then required with no encryptor, so
     * writes are skipped and reads throw.
     */
    private static boolean m_encrypt = true;
    static {
        try {
            CRNProperties props = CRNProperties.getInstance();
            String encrypt = props.getProperty("encryptTemporaryFiles");
            // Only "true", in any case, enables encryption. A missing or different value disables
            // it.
            m_encrypt = Boolean.valueOf(encrypt).booleanValue();
            if(m_encrypt) {
                m_encryptor = new SystemProtectionSession();
            }
        } catch (CAMCryptoException ex) {
            // ignored; no encryptor is available
        } catch (PropertiesException ex) {
            // ignored; no encryptor is available
        }
    }
    
    // property key for the location of the NoticeCast Server's base dir.
    private final static String m_NOTICECAST_SERVER_DIR = "noticecast.server_dir";
    // key that returns the dir where temp files should go
    private final static String m_PROPS_TEMP_DIR = "temp";
    // key that the system uses for it's tmp dir
    private final static String m_SYSTEM_TEMP_DIR = "java.io.tmpdir";
    private final static String m_SUB_FOLDER = File.separator + "sds";
    
    /**
     * Folder name to directory cache, filled by getStorageRootDir. Entries are never removed.
     */
    private static Map m_storage_dirs = new HashMap();

    //
    //  public methods
    //
   
    /**
     * Gets all the cached temp files under the queue_name sub folder
     * Creates the subfolder if it doesn't exist
     *
     * @param folder_name Name of the folder under the sds dir
     * @return array of temp files
     */
    public static File[] getTempFiles(String folder_name)
    {
        File root = getStorageRootDir(folder_name);

        // listFiles returns null when the directory does not exist or cannot be read.
        return root.listFiles();
    }

    /**
     *  Creates a new temp file in the storage folder
     *
     * @param id the parts unique identifier, used as part of the name only
     * @param folder_name queuename
     * @return File the newly created file
     */
    public static File createTempFile(String id, String folder_name) throws IOException
    {
        // The prefix must be at least three characters for File.createTempFile, so id needs two or
        // more. For example, id "42" gives names like "42_<random>.ncd".
        return File.createTempFile(id+"_",".ncd",getStorageRootDir(folder_name));
    }
    
    /**
     * Method: getStorageRootDir
     *
     * Create the file object to the queue_name sub-folder in the temp directory.
     *
     * @param folder_name the sub-folder of the sds folder
     * @return the File to the sub-folder.
     */

    public static File getStorageRootDir( String folder_name)
    {
        // Only the first call for a folder resolves it through the properties. Later calls reuse
        // the cached File.
        File storage_dir =  (File)m_storage_dirs.get(folder_name);
        if (storage_dir == null)
        {
            storage_dir = getStorageDir(folder_name);
            m_storage_dirs.put(folder_name,storage_dir);
        }
        // A missing directory is logged at INFO but still returned.
        if ((storage_dir == null)||(!storage_dir.exists()))
        {
            String [] paramArray = { folder_name,storage_dir.toString() };
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.INFO, I18NCode.MSG_UNABLE_LOAD_QUEUE,paramArray);
        }
        return storage_dir;
    }
    
    /**
     * Method: deleteTempFile
     *
     * delete temp_file from the temp sub-directory.
     *
     * @param folder_name the sub-folder of the sds folder that the temp file is from
     * @param file_name the filename parts of the temp file to delete
     * @return true if the file was deleted.
     */
    public static boolean deleteTempFile(String folder_name, String file_name)
    {
        // Resolves the directory afresh instead of using the cache, and creates it if it is
        // missing.
        File temp_dir = getStorageDir(folder_name);
        File temp_file = new File(temp_dir,file_name);
        return temp_file.delete();
    }

    /**
     * Method: writeObjectToFolder
     *
     * write this object to file_name in queue_name sub-folder in the
     * temp directory.
     *
     * @param folder_name the sub-folder of the sds folder to store the object.
     * @param file_name identifies the stored part.
     * @param object the object to write to the folder
     *
     * @return the written File, or null if writing failed.
     */

    public static File writeObjectToFolder( String folder_name, String file_name, Object object)
    {
        // The folder is resolved afresh and created if needed. The cache is not used.
        File temp_dir = getStorageDir(folder_name);
        File temp_file = new File(temp_dir,file_name);

        try {
            writeObjectToFile(temp_file, object);
        }
        catch(java.io.IOException e)
        {
            //Failed to write the temp file.
            String s = "failed to save temp file " + file_name + " " + e.getMessage();
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.WARN, I18NCode.GEN_THROWABLE_ERROR,new String[] {s});
            // The partly written file is removed and null returned, so callers can tell the write
            // failed.
            temp_file.delete();
            temp_file = null;
        } catch (CAMCryptoException e) {            
            String s = "failed to save temp file " + file_name + " " + e.getMessage();
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.WARN, I18NCode.SEC_ENCRYPTION_ERROR);
            temp_file.delete();
            temp_file = null;
        }
        return temp_file;
    }
    
    /**
     * The file holds the header followed by the serialized bytes, encrypted when m_encrypt is set.
     * It throws an IOException without writing anything when encryption is required but no
     * encryptor exists.
     */
    public static void writeObjectToFile(File file, Object object)
    throws IOException, CAMCryptoException {
        // --- abort if we are encrypted but no encryptor ---
        if (m_encryptor == null && m_encrypt == true)
            throw new IOException("no encryptor available");
        
        // Opening the stream truncates or creates the file before serialization. A failure after
        // this leaves an empty file, which writeObjectToFolder then deletes.
        FileOutputStream fos = new FileOutputStream(file); 
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        
        try {
            oos.writeObject(object);
            
            // --- encrypt if required ---

            byte[] bytes = (m_encrypt) 
                ? m_encryptor.encryptData(baos.toByteArray())
                : baos.toByteArray();

            // --- write the header ---
            if (m_encrypt)
                fos.write(ENCRYPTED);
            else
                fos.write(UNENCRYPTED);
            
            // --- write the object ---
            
            fos.write(bytes);
            
        }
        finally {
            if (fos != null)
                fos.close();
            if (baos != null)
                baos.close();
            if (oos != null)
                oos.close();
        }
    }
    
    
    /**
     * Method: readObjectFromFolder
     *
     * read this object from file_name in queue_name sub-folder in the
     * temp directory.
     *
     * @param folder_name the sub-folder of the sds folder to read the object from.
     * @param file_name identifies the stored part.
     *
     * @return the object read from the folder
     */

    public static Object readObjectfromFolder( String folder_name, String file_name) throws Exception
    {
        File temp_dir = getStorageDir(folder_name);
        File temp_file = new File(temp_dir,file_name);

    Object object = null;
    object = readObjectFromFile(temp_file);
    return object;
    }

    /**
     * Throws a bare Exception before opening the file when encryption is required but no encryptor
     * exists. Any header other than ENCRYPTED is read as unencrypted data.
     */
    public static Object readObjectFromFile(File file) throws Exception
    {
        Object read_object = null;

        // --- fail if we are encrypted but can't unencrypt ---
        if (m_encrypt == true && m_encryptor == null)
            throw new Exception();
        
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        ObjectInputStream input = null;
        try
        {
            int buffer_size = 1024;
            byte[] read_buffer = new byte[buffer_size];
            int bytes_read = -1;

            // --- read the header to check if encrypted ---
            byte[] header = new byte[ENCRYPTED.length];
            fis.read(header);            
            boolean encrypted = Arrays.equals(header,ENCRYPTED);

            while ((bytes_read = fis.read(read_buffer)) != -1)
            {
                baos.write(read_buffer,0,bytes_read);
            }
            
            // --- decrypt if necessary ---
            byte[] decrypted = (encrypted) 
                ? m_encryptor.decryptData(baos.toByteArray())
                : baos.toByteArray();

            bais = new ByteArrayInputStream(decrypted);
            input = new ObjectInputStream(bais);
            read_object = input.readObject();                    
            
        } 
        catch(InvalidClassException ice)
        {
            // A class version mismatch deletes the file, so the same entry is not read again, then
            // rethrows.
            file.delete();
            throw ice;
        }
        finally
        {
            if (fis != null)
                fis.close();
            if (baos != null)
                baos.close();
            if (bais != null)
                bais.close();
            if (input != null)
                input.close();            
        }
    
    return read_object;
    }

    /**
     * Resolves the folder_name sub-folder of the sds temp directory,
     * creating it if it doesn't exist.
     *
     * @param folder_name queuename
     * @return File the sub-folder
     */
    private static File getStorageDir(String folder_name)
    {
        // Resolves "<temp property>/sds/<folder_name>", e.g. temp "T" and folder "q1" give
        // "T/sds/q1".
        String user_temp_dir = null;
        File storage_dir = null;

        CRNProperties theProperties = CRNProperties.getInstance();
        try
        {
            user_temp_dir = theProperties.getProperty(m_PROPS_TEMP_DIR);

            storage_dir = new File(user_temp_dir +  m_SUB_FOLDER);
        }
        catch (PropertiesException ex)
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR,I18NCode.MSG_FAILED_TO_READ_PROPERTIES);
            storage_dir = new File(System.getProperty(m_SYSTEM_TEMP_DIR) + m_SUB_FOLDER);
        }

        storage_dir = new File(storage_dir.getAbsolutePath(),folder_name);
        if (!storage_dir.exists())
        {
            // The mkdirs result is not checked. getStorageRootDir logs later if the directory is
            // still missing.
            storage_dir.mkdirs();
            try {
                String[] paramArray =  {storage_dir.toString()};
                SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.INFO,I18NCode.MSG_MAKING_DIRECTORY,paramArray);
                }
            catch(Exception e){
                // logging failures are ignored
                }

        }

        return storage_dir;
    }

}
