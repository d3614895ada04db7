/*
 * An Ant task that merges the JavaScript files of each immediate subdirectory of srcdir into one
 * file in todir, named after that subdirectory, and minifies them with JSMin unless compress is
 * off. Within a subdirectory, files named in its build.js.xml come first in the listed order, and
 * the remaining .js files follow in listing order. A single file passed to build instead gets a
 * sibling file named with a _compressed suffix. main runs the same build with paths taken from
 * conf/JSBuilder.properties.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

import ro.isdc.wro.model.resource.processor.support.JSMin;

	/**
	 * 
	 * <pre>
	 * 
	 * <b>JS文件构建器</b>
	 * 
	 * <b>详细描述:</b>
	 * 	构建JS文件
	 * </pre>
	 */
	public class JSBuilder extends Task {
	
		/**
		 * Assigned only by main, from the properties file; build and execute fall back to them
		 * when todir or srcdir is unset.
		 */
		private static String JS_SRC_PATH;
		private static String OUTPUT_PATH;
		private static final String CONFIG_FILE_NAME = "build.js.xml";
	
		private boolean compress = true;
		private String fileEncoding = "UTF-8";
	
		private File srcdir;
		private File todir;
	
	
		/**
		 * @param todir
		 *            the todir to set
		 */
		public void setTodir(File todir) {
			this.todir = todir;
		}
	
	
	
		/**
		 * @param srcdir
		 *            the srcdir to set
		 */
		public void setSrcdir(File srcdir) {
			this.srcdir = srcdir;
		}
	
	
	
		/**
		 * 构建
		 * 
		 * @param file
		 *            dir 构建某目录,如果是文件名，则构建这个文件
		 * 
		 * @throws Exception
		 *             异常
		 */
		public void build(File file) throws Exception {
			if (file.isDirectory()) {
				File outPath;
				if (todir == null) {
					outPath = new File(OUTPUT_PATH);
				} else {
					outPath = todir;
				}
				if (!outPath.exists()) {
					// mkdir creates only the last path element, so the parent of the output
					// directory must already exist.
					outPath.mkdir();
				}
				File[] files = file.listFiles(new FilenameFilter() {
	
					@Override
					public boolean accept(File dir, String name) {
						// The extension is the text after the last dot, compared ignoring case, so
						// "app.min.js" and "A.JS" pass and "README" does not.
						if (name.lastIndexOf(".") != -1) {
							String ext = name.substring(name.lastIndexOf(".") + 1,
									name.length());
							if (ext.equalsIgnoreCase("js")) {
								return true;
							}
						}
						return false;
					}
	
				});
				// Returning before the output stream is opened means a subdirectory without .js
				// files produces no output file.
				if (files.length <= 0) {
	                return;
				}
				OutputStream out = new FileOutputStream(new File(outPath,
						file.getName() + ".js"));
				// 读取xml，获取顺序
				File confFile = new File(file, CONFIG_FILE_NAME);
				List<String> sequence = null;
				if (confFile.exists()) {
					Config conf = new Config(confFile);
					sequence = conf.getSequence();
					// Names are used as given, so a listed file without a .js extension is still
					// merged and a name listed twice is written twice. Listed names with no file
					// behind them are skipped.
					for (String name : sequence) {
						File current = new File(file, name);
						if (current.exists()) {
							doBuild(new FileInputStream(current), out);
						}
					}
				}
				for (File f : files) {
					// Files already written through the sequence are skipped here so that each
					// appears once; without build.js.xml, every .js file is written in the order
					// listFiles returns.
					if (sequence == null || !sequence.contains(f.getName())) {
						doBuild(new FileInputStream(f), out);
	                }
				}
				out.close();
	
			} else {
				String name = file.getName();
				String main = name.substring(0, name.lastIndexOf("."));
				String ext = name.substring(name.lastIndexOf(".") + 1, name.length());
				if (!ext.equalsIgnoreCase("js")) {
					System.out.println(file.getName() + " is not a JS file");
					return;
				}
				File outFile = new File(file.getParentFile(), main + "_compressed.js");
				OutputStream out = new FileOutputStream(outFile);
				doBuild(new FileInputStream(file), out);
				out.close();
			}
		}
	
		/**
		 * 构建
		 * 
		 * @param in
		 *            输入流
		 * 
		 * @param out
		 *            输出流
		 * @throws Exception
		 *             异常
		 */
		private void doBuild(InputStream in, OutputStream out) throws Exception {
			// The input is read and the output written in fileEncoding, UTF-8 by default.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,
					fileEncoding));
			// The writer wraps the caller's stream and is only flushed, never closed, so the same
			// output stays open for the next file; the caller closes it.
			PrintWriter writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(out, fileEncoding)));
			if (!compress) {
				String line = null;
				while ((line = reader.readLine()) != null) {
					writer.println(line);
				}
				writer.println();
				writer.flush();
				in.close();
				return;
			}
			// JSMin reads the raw input stream and writes straight to out, so on this path
			// fileEncoding affects only the trailing newline.
			new JSMin(in, out).jsmin();
			writer.println();
			writer.flush();
			in.close();
		}
	
		/**
		 * 构建全部
		 * 
		 * @param path
		 *            路径
		 * @throws Exception
		 *             异常
		 */
		public void buildAll(String path) throws Exception {
			File root = new File(path);
			buildAll(root);
		}
	
		/**
		 * 构建全部
		 * 
		 * @param root
		 *            路径
		 * @throws Exception
		 *             异常
		 */
		public void buildAll(File root) throws Exception {
			// Only immediate subdirectories are built, and files lying directly in root are
			// ignored. root must be an existing directory for listFiles to return an array.
			File[] dirs = root.listFiles(new FileFilter() {
	
				@Override
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
	
			});
			for (File dir : dirs) {
				build(dir);
			}
		}
	
		@Override
		public void execute() throws BuildException {
			try {
				if(this.srcdir == null){
					buildAll(JS_SRC_PATH);
				}else{
					buildAll(this.srcdir);
				}
			} catch (Exception e) {
				// Build errors fail the Ant build.
				throw new BuildException(e);
			}
			super.execute();
		}
	
		/**
		 * 主函数
		 * 
		 * @param args
		 *            参数
		 */
		public static void main(String[] args) {
			try {
				Properties prop = new Properties();
				InputStream propIn = new FileInputStream("conf/JSBuilder.properties");
				prop.load(propIn);
				propIn.close();
				JS_SRC_PATH = prop.getProperty("js_src_path");
				OUTPUT_PATH = prop.getProperty("output_path");
				new JSBuilder().buildAll(JS_SRC_PATH);
			} catch (FileNotFoundException e) {
				System.out.println("file 'conf/JSBuilder.properties' not found!");
			} catch (IOException e) {
				System.out.println("IOException while loading 'conf/JSBuilder.properties'!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	
	
		/**
		 * @return the compress
		 */
		public boolean isCompress() {
			return compress;
		}
	
	
	
		/**
		 * @param compress
		 *            the compress to set
		 */
		public void setCompress(boolean compress) {
			this.compress = compress;
		}
	
	
	
		/**
		 * @return the fileEncoding
		 */
		public String getFileEncoding() {
			return fileEncoding;
		}
	
	
		/**
		 * @param fileEncoding the fileEncoding to set
		 */
		public void setFileEncoding(String fileEncoding) {
			this.fileEncoding = fileEncoding;
		}
	
	}
