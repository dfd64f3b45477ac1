/*
 * Computes the MD5 of a whole file by memory-mapping it read-only and feeding the mapping to a
 * digest, giving 32 lowercase hex characters.
 */
package com.evrinor.dh.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * 计算文件的MD5的File实现类
 */
public class FileMd5 {


    /**
     * 计算文件的MD5
     *
     * @param filePath 要计算的文件绝对路径
     * @return String, 文件MD5值
     * @throws FileNotFoundException 如果文件不存在则抛出该异常
     */
    public static String md5OfFile(String filePath) throws FileNotFoundException {

        String md5 = null ;
        File file = new File(filePath);
        // A missing file throws here, before the try, so it reaches the caller. Failures inside
        // the try are only printed and leave md5 null.
        FileInputStream fileInputStream = new FileInputStream(file);
        try {

            // Maps from offset 0 for file.length() bytes, so an empty file maps nothing and yields
            // the digest of empty input.
            MappedByteBuffer buffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer);
            // BigInteger drops leading zeros, so the hex string is left-padded to 32
            // characters.
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
            md5 = String.format("%032x", bigInteger);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }
}
