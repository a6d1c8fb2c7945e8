/*
 * Replaces image bytes with a JPEG re-encoding at construction, falling back to the original bytes
 * and type when conversion produces nothing. The constructor calls the superclass with null
 * content and type image/jpeg. convertToJpg then decodes the first image with an ImageIO reader
 * chosen by the given MIME type, flattens any transparency onto white and encodes the result with
 * a JPEG writer into memory. Failures inside conversion are logged and returned as null rather
 * than thrown.
 */
package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.commons.io.IOUtils;

public final class PngByteArrayDataSource extends ByteArrayDataSource 
{
    static final long serialVersionUID = SerialVersion.NUMBER;

    private final static String JPEG_MIME = "image/jpeg";
    
    PngByteArrayDataSource(byte[] content, String contentType)
    {
      // Content starts null and type starts as JPEG; both are settled below once the conversion
      // outcome is known.
      super(null, PngByteArrayDataSource.JPEG_MIME, null);
      byte []jpegBytes = convertToJpg(content, contentType);
      // A null result means decoding or encoding failed, so the original type and bytes are
      // restored and the source serves the input unchanged.
      if (jpegBytes == null) // failure
      {
         this.setContentType(contentType);
         this.setContent(content);
      }
      else
      { 
        this.setContent(jpegBytes);
      }
    }
    
    private static byte[] convertToJpg(byte []content, String contentType) {
      ByteArrayInputStream bais = new ByteArrayInputStream(content);
      MemoryCacheImageInputStream mcis = new MemoryCacheImageInputStream(bais);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      byte []converted_img = new byte [0];
      ImageReader pngImageReader = null;
      ImageWriter jpegImageWriter = null;
      
      try {
        Iterator it = ImageIO.
            getImageReadersByMIMEType(contentType);
        // If no reader supports contentType, next() throws; the catch below logs it and the output
        // stays empty.
        pngImageReader = (ImageReader) it.next();
        pngImageReader.setInput(mcis);
        
        // Only image index 0 is read; any further frames in the input are dropped.
        BufferedImage input = pngImageReader.read(0);
        pngImageReader.dispose();
        mcis.close();
        bais.close();

        MemoryCacheImageOutputStream output = new MemoryCacheImageOutputStream(baos);
        
        int transparency = input.getColorModel().getTransparency();
        it = ImageIO.getImageWritersByMIMEType(PngByteArrayDataSource.JPEG_MIME);
        jpegImageWriter = (ImageWriter) it.next();

        // jpeg has no alpha channel, so paint non-opaque images onto white
        if (transparency != Transparency.OPAQUE)
        {
           int w = input.getWidth();
           int h = input.getHeight();

           // TYPE_INT_RGB has no alpha, so filling it white and drawing the source over it leaves
           // transparent pixels white.
           BufferedImage whiteBackGround
                       = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
           Graphics2D g = whiteBackGround.createGraphics();
           g.setColor(Color.white);
           g.fillRect(0, 0, w, h);
           g.drawRenderedImage(input, null);
           input = whiteBackGround;
           g.dispose();
         }
        
        jpegImageWriter.setOutput(output);
        jpegImageWriter.write(input);
        output.flush();
        baos.flush();
        output.close();

      } catch (Throwable e) {
        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.INFO, e);
      } 
      finally {
        // Disposal and closing are repeated here so they also happen when an exception skipped the
        // calls in the try block; close errors are ignored.
        try {
            if (jpegImageWriter != null) {
                jpegImageWriter.dispose();
            }
            if (pngImageReader != null) {
                pngImageReader.dispose();
            }
            mcis.close();
            bais.close();
        } catch (IOException ioe) {
            
        }
      }
      
      converted_img = baos.toByteArray();
      // Zero bytes are turned into null, which the constructor reads as failure.
      if (converted_img == null || converted_img.length == 0) {
        SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("failed to convert png to jpg");
        converted_img = null;
      }
      return converted_img;
      
    }
    
    /**
     * Converts a PNG at a fixed path and writes the resulting bytes to another fixed path; if
     * conversion fails, the original PNG bytes are written.
     */
    public static void main(String[] args) {
        try {
            byte [] png_bytes;
            try (FileInputStream fis = new FileInputStream("E://temp//png_image_2.png")) {
                png_bytes = IOUtils.toByteArray(fis);
            }
            PngByteArrayDataSource pbads = new PngByteArrayDataSource(png_bytes, "image/png");
            
            try (FileOutputStream fos = new FileOutputStream("E://temp//jpg_image_4.jpg")) {
                fos.write(pbads.getBytes());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
}
