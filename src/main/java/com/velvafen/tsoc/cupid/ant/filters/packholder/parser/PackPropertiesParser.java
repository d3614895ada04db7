/*
 * Loads key/value pairs from one or more files in Java properties format into a single shared
 * table and answers lookups against it. The string constructors turn paths into property file
 * names, and the File constructor loads each existing file in turn. Missing files and read errors
 * are skipped silently, so lookups then fall back to the caller's default.
 */
package com.velvafen.tsoc.cupid.ant.filters.packholder.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * @brief : 解析谱包用变量值匹配表
 * <p>
 * 变量值匹配表参照{@code Properties}文件的格式进行解析。
 * </p>
 *
 */
public class PackPropertiesParser
{
    /**
     * Merged entries from every file loaded; set by each constructor before any file is read.
     */
    private Properties prop;

    /**
     * 构造函数
     *
     * @param strBaseDir
     */
    public PackPropertiesParser(String strBaseDir)
    {
        prop = new Properties();

        // The suffix is always appended here, so "conf/pack" is read from "conf/pack.properties".
        File extensionFile = new File(strBaseDir + ".properties");

        if (extensionFile.exists())
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(extensionFile);
                prop.load(fis);
            }
            catch (FileNotFoundException e)
            {
                // never happen
            }
            catch (IOException e)
            {
                // ignored
            }
            finally
            {
                // fis stays null if opening failed; closing in finally releases the file even when
                // load throws.
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        // ignored
                    }
                }
            }
        }
    }

    /**
     * A null array yields null, which the File constructor treats as no files.
     */
    private static File[] constructFiles(String... strBaseDirs)
    {
        File[] files = null;
        if (strBaseDirs != null)
        {
            files = new File[strBaseDirs.length];

            for (int i = 0; i < strBaseDirs.length; i++)
            {
                // The suffix is added only when absent: "a" becomes "a.properties", "b.properties"
                // stays unchanged.
                files[i] = new File(strBaseDirs[i] + (strBaseDirs[i].endsWith(".properties") ? "" : ".properties"));
            }
            return files;
        }
        return files;

    }

    /**
     * 构造函数
     *
     * @param strBaseDirs 匹配文件路径
     */
    public PackPropertiesParser(String... strBaseDirs)
    {
        // A call with exactly one String picks the one-argument constructor instead, which always
        // appends the suffix.
        this(constructFiles(strBaseDirs));
    }

    /**
     * 构造函数
     *
     * @param baseDirs
     */
    public PackPropertiesParser(File... baseDirs)
    {
        prop = new Properties();

        if (baseDirs != null)
        {
            // Files load in array order into one table, so a key defined again in a later file
            // overrides the earlier value.
            for (File baseDir : baseDirs)
            {
                if (baseDir.exists())
                {
                    FileInputStream fis = null;
                    try
                    {
                        fis = new FileInputStream(baseDir);
                        prop.load(fis);
                    }
                    catch (FileNotFoundException e)
                    {
                        // never happen
                    }
                    catch (IOException e)
                    {
                        // ignored
                    }
                    finally
                    {
                        if (fis != null)
                        {
                            try
                            {
                                fis.close();
                            }
                            catch (IOException e)
                            {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @param strKey
     * @return
     * @brief 获取解析出来的
     */
    public String getParsedValue(String strKey, String defaultValue)
    {
        // Returns defaultValue when no loaded file defined the key.
        return prop.getProperty(strKey, defaultValue);
    }
}
