/*
 * Static helpers that read assets and the app's private files into bytes or strings, write strings
 * to private files, test whether an asset exists, and copy single or chunked assets to the device.
 * Read helpers log IOException and return an empty array or empty string. Write and copy helpers
 * log and rethrow as RuntimeException, and only the chunked copy reports failure by returning
 * false. Overloads that take a resource id first resolve it to a file name with getString.
 */
package com.syrivel.android.core.service.assets;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.synchronizer.task.updater.AppDriverTask;
import com.syrivel.android.core.utils.FileIOUtils;
import com.syrivel.android.core.utils.SplitAssetsFileInputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class FileService {

    private static final Logger LOGGER = Logger.getLogger();
    

    public static byte[] assetFiletoBytes(Context context, String filePath, String filename) {
        // Joins the directory and the file name with "/" before reading the asset.
        return assetFiletoBytes(context, filePath + "/" + filename);
    }
    
    /**
     * Reads from the app's private files, not from assets; any IOException is logged and an empty
     * array is returned.
     */
    public static byte[] deviceFileToBytes(Context context, String filename){
        byte[] bytes = new byte[0];
        try{
            FileInputStream in = context.openFileInput(filename);
            bytes = FileIOUtils.inputStreamToBytes(in);
            in.close();
        }catch (IOException e) {
            LOGGER.e(FileService.class, "Can not convert device file[" + filename + "] to bytes", e);
        }
        return bytes;
    }
    
    public static String deviceFileToString(Context context, String filename){
        // Decodes with the platform default charset; a failed read gives an empty string.
        return new String(deviceFileToBytes(context , filename));
    }
    
    public static String assetFiletoString(Context context, int filenameResId) {

        String filename = context.getString(filenameResId);
        return assetFiletoString(context, filename);

    }
    
    public static String assetFiletoString(Context context,String filename) {
        String content = "";
        try {
            InputStream fileinput = context.getResources().getAssets().open(filename);
            content = FileIOUtils.inputStreamToString(fileinput);
            fileinput.close();
        } catch (IOException e) {
            LOGGER.e(FileService.class, "Can not convert asset file[" + filename + "] to String", e);
        }
        return content;
    }
       
    public static byte[] assetFiletoBytes(Context context,String filename) {
        byte[] bytes = new byte[0];
      
        try {
            InputStream fileinput = context.getResources().getAssets().open(filename);
            bytes = FileIOUtils.inputStreamToBytes(fileinput);
            fileinput.close();
        } catch (IOException e) {
            LOGGER.e(FileService.class, "Can not convert asset file[" + filename + "] to bytes", e);
        }
      
        return bytes;
    }
   
    public static byte[] toBytes(Context context, int fileResourceId) {
        String filename = context.getString(fileResourceId);
        return assetFiletoBytes(context, filename);
    }

    /**
     * Null data is only logged, and the write still goes ahead. The file is opened in
     * MODE_PRIVATE, which replaces any existing content, and failures are logged and then wrapped
     * in RuntimeException. The finally block flushes and closes whatever stream was opened,
     * logging close errors instead of throwing.
     */
    public static void writeDataToFileOnDevice(Context context,String data, String fileName) throws RuntimeException {
        if(data == null ){
            LOGGER.e(AppDriverTask.class, "Can not write to data to file "+fileName+", because there is no data to write.");
        }
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            FileIOUtils.writeDataToFile(data, out);
        } catch (Exception e) {
            LOGGER.e(FileService.class, "Can not write data to device file [" + fileName+ "]", e);
            throw new RuntimeException(e);
        }finally{
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                LOGGER.e(FileService.class, "Cannot write data to file : "+ fileName, e);
            }
        }
    }

    /**
     * The device file takes the same name as the asset. openFileOutput rejects names that contain
     * a path separator, and that rejection surfaces as RuntimeException.
     */
    public static void copyFileFromAssetsToDevice(Context context, String assetFileToCopy){
        InputStream in;
        OutputStream out;
        try {
            in = context.getAssets().open(assetFileToCopy);
            out = context.openFileOutput(assetFileToCopy, Context.MODE_PRIVATE);
            FileIOUtils.write(in, out);
        } catch (Exception e) {
            LOGGER.e(FileService.class, "Can not copy file "+assetFileToCopy+" to device.", e);
            throw new RuntimeException(e);
        }
        
    }

    public static void writeDataToFileOnDevice(Context ctx, String data, int destinationFileResourceId)  throws RuntimeException {

        String fileName = ctx.getString(destinationFileResourceId);
        writeDataToFileOnDevice(ctx,data,fileName);

    }

    /**
     * Despite its name, this reads the private device file named by the resource, not a stream
     * argument. A failure is logged at debug level and "" is returned.
     */
    public static String inputStreamToString(Context ctx, int destinationFileResourceId) {
        String buff = "";

        String fileName = ctx.getString(destinationFileResourceId);
        try {
            FileInputStream in = ctx.openFileInput(fileName);
            buff = FileIOUtils.inputStreamToString(in);
            in.close();
        } catch (IOException e) {
            LOGGER.d(FileService.class, "Error while converting stream to string :"+ fileName);
        }

        return buff;
    }
    
    /**
     * Lists filepath in assets and tests for an exact name in that listing, so it checks one
     * directory level only; a listing error gives false.
     */
    public static boolean isFileExistInAssets(Context contex, String filepath, String filename) {
        try {
            return Arrays.asList(contex.getResources().getAssets().list(filepath)).contains(filename);
        } catch (IOException e) {
            LOGGER.e(FileService.class, "Cannot check if file ["+filepath+"/"+filename+"] exist in assets.", e);
            return false;
        } 
    }
    
    /**
     * An empty path lists the assets root.
     */
    public static boolean isFileExistInAssets(Context context, String filename) {
        return isFileExistInAssets(context, "", filename);
    }
    
    /**
     * Counts the assets under srcFilePath whose names contain fileName as a substring and passes
     * that count to SplitAssetsFileInputStream, whose bytes are written to a private file named
     * fileName. For example, entries "a.bin_1", "a.bin_2" and "b.bin" with fileName "a.bin" give
     * two chunks. Returns true once the streams are closed and false on any exception.
     */
    public static boolean copyChunkedFileFromAssetsToDevice(Context context, String srcFilePath, String fileName) {
        boolean copied = false;
        try {
            String[] files = context.getAssets().list(srcFilePath);
            int totalChunks = 0;
            for(String file : files) {
                if(file.contains(fileName)){
                    totalChunks++;
                }
            }
            InputStream in = new SplitAssetsFileInputStream(context, srcFilePath+"/"+fileName, totalChunks);
            OutputStream deviceStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            FileIOUtils.write(in, deviceStream); 
            deviceStream.flush();
            deviceStream.close();
            in.close();
            return true;
        } catch (Exception e) {
            LOGGER.e(FileService.class, "ERROR while copying chunked file ["+srcFilePath+"] to device", e);
        }
        return copied;
    }
    
    
    
}
