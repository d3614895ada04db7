/*
 * An Ant task that reads srcPath + confFile through LayoutConfig for the chosen version and os,
 * and writes one widget element per resulting map to destPath + version-widgets.xml. The elements
 * are built in memory first and written only after every widget has been formatted. The output
 * holds no XML declaration and no enclosing root element.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.DOMElementWriter;

/**
 * Ant扩展任务,根据版本和操作系统生成部件布局配置文件
 */
public class LayoutConfigBuilder extends Task {
	private String srcPath = "conf/";
	private String confFile = "versionWidgets.xml";
	private String version = "";
	private String os;
	private String destPath = "conf/";

	/**
	 * @return the srcPath
	 */
	public String getSrcPath() {
		return srcPath;
	}

	/**
	 * @param srcPath
	 *            the srcPath to set
	 */
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	/**
	 * @return the confFile
	 */
	public String getConfFile() {
		return confFile;
	}

	/**
	 * @param confFile
	 *            the confFile to set
	 */
	public void setConfFile(String confFile) {
		this.confFile = confFile;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the destPath
	 */
	public String getDestPath() {
		return destPath;
	}

	/**
	 * @param destPath
	 *            the destPath to set
	 */
	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		// A null os is ignored, which leaves any earlier value; other values are stored in lower
		// case.
		if (os != null)
			this.os = os.toLowerCase();
	}

	@Override
	public void execute() throws BuildException {
		// A blank version falls back to sim, and a blank os or windows becomes null, so those
		// builds use only entries without an os attribute.
		if (version == null || version.trim().length() == 0)
			version = "sim";
		if (os != null && (os.trim().length() == 0 || "windows".equalsIgnoreCase(os))) {
			os = null;
		}
		// Paths are joined by plain string concatenation, so srcPath and destPath need a trailing
		// separator, as the conf/ defaults have.
		File f = new File(srcPath + confFile);
		if (!f.exists()) {
			throw new BuildException("VersionWidgets config file [" + f.getName()
					+ "] could not be found");
		}
		LayoutConfig conf = new LayoutConfig();
		List<Map<String, String>> configs;
		try {
			conf.init(f, version, os);
			configs = conf.getConfigs();
		} catch (Exception e) {
			throw new BuildException(e);
		}
		CharArrayWriter cout = new CharArrayWriter();
		try {
			for (int i = 0; i < configs.size(); i++) {
				Map<String, String> attributes = configs.get(i);
				// Example: the map {id=w1, width=20} becomes eight spaces, then <widget id="w1"
				// width="20" />, then a blank line; attributes follow the map's insertion order.
				cout.write("        <widget ");
				Iterator<Map.Entry<String, String>> ite = attributes.entrySet()
						.iterator();
				while (ite.hasNext()) {
					Map.Entry<String, String> entry = ite.next();
					// Values are escaped as Ant escapes attribute values, so they stay valid XML.
					cout.write(entry.getKey() + "=\""
							+ new DOMElementWriter().encodeAttributeValue(entry.getValue()) + "\" ");
				}
				cout.write("/>\n\n");
			}
		} catch (IOException e) {
			throw new BuildException(e);
		}
		File output = new File(destPath + "version-widgets.xml");
		FileWriter writer = null;
		try {
			// FileWriter writes in the platform's default character encoding.
			writer = new FileWriter(output);
			cout.writeTo(writer);
		} catch (IOException e) {
			throw new BuildException(e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (cout != null) {
					cout.close();
				}
			} catch (IOException e) {

			}
		}
	}

	 public static void main(String[] args) {
		 // Prints the parsed maps for a fixed version name with no os, without writing any file.
		 LayoutConfig config = new LayoutConfig();
		 try {
			config.init(new File("conf/versionWidgets.xml"), "sas", null);
			List list = config.getConfigs();
			System.out.println(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
}
