/*
 * An Ant task that reads srcfile whole into memory, encrypts it with DESCipherUtil in
 * key-appending mode and writes the result to destfile. The key attribute goes straight to the
 * cipher, and the overwrite flag decides whether an existing destfile is left alone.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

	/**
	 * 
	 * <pre>
	 * 
	 * <b>加密Ant扩展任务</b>
	 * 
	 * <b>详细描述:</b>
	 * 	Ant扩展任务,用于加密
	 * </pre>
	 */
	public class CipherTask extends Task {
		/** 源文件 */
		private File srcfile;
		/** 目标文件 */
		private File destfile;
		/** 是否覆盖目标文件 */
		private boolean overwrite;
		/** 密钥 */
		private String key;
	
		public File getSrcfile() {
			return srcfile;
		}
	
		public void setSrcfile(File srcfile) {
			this.srcfile = srcfile;
		}
	
		public File getDestfile() {
			return destfile;
		}
	
		public void setDestfile(File destfile) {
			this.destfile = destfile;
		}
	
		public String getOverwrite() {
			return String.valueOf(overwrite);
		}
	
		/**
		 * Boolean.parseBoolean yields true only for "true" in any letter case, so "yes", an empty
		 * string or null all leave overwrite false.
		 */
		public void setOverwrite(String overwrite) {
			this.overwrite = Boolean.parseBoolean(overwrite);
		}
	
		public void setKey(String key) {
			this.key = key;
		}
	
		@Override
		public void execute() throws BuildException {
			if (srcfile == null || destfile == null) {
				throw new BuildException("srcfile and destfile must both be set");
			}
			// With overwrite off, an existing destfile ends the task quietly, without a build
			// error.
			if (!overwrite && destfile.exists()) {
				return;
			}
			DESCipherUtil cipher = new DESCipherUtil(key,true);
			InputStream is = null;
			OutputStream os = null;
			try {
				is = new FileInputStream(srcfile);
				byte[] srcBytes = new byte[(int) srcfile.length()];
				for (int i = 0; i < srcBytes.length; i++) {
					srcBytes[i] = (byte) is.read();
				}
				// The output stream is opened only after encryption succeeds, so a failing read or
				// key leaves any existing destfile untouched.
				byte[] destBytes = cipher.encrypt(srcBytes);
				os = new FileOutputStream(destfile);
				os.write(destBytes);
				os.flush();
			} catch (Exception e) {
				throw new BuildException(e);
			} finally {
				try {
					if (is != null)
						is.close();
					if (os != null)
						os.close();
				} catch (IOException e) {
				}
			}
		}
	}
