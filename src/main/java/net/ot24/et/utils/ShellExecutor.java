/*
 * Runs an external command in a working directory and collects its stdout and stderr as
 * newline-joined text. commandWorkDir must be non-null because its name is printed first.
 */
package net.ot24.et.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {

	
	/**
	 * Returns [stdout, stderr]. stderr is read on its own thread while stdout is read here, so a
	 * process that fills its error pipe first cannot block both.
	 */
	public static  String[] runCommand(String command, File commandWorkDir) {
		String[] ret = new String[2];
		System.out.println(command+"\t\t路径："+commandWorkDir.getName());
		
		Runtime runtime = Runtime.getRuntime();
		try {
			Process proc;
			// Runtime.exec splits the command on whitespace and starts no shell, so pipes,
			// redirects and quotes are not interpreted.
			proc = runtime.exec(command, null, commandWorkDir);
			BufferedReader inReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			final BufferedReader errReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			final StringBuffer errStrBuilder = new StringBuffer();
			final IOException[] errFailure = new IOException[1];
			Thread errThread = new Thread() {
				@Override
				public void run() {
					String errLine;
					try {
						while ((errLine = errReader.readLine()) != null) {
							errStrBuilder.append(errLine).append("\n");
						}
					} catch (IOException e) {
						errFailure[0] = e;
					}
				}
			};
			errThread.start();
			StringBuffer inStrBuilder = new StringBuffer();
			String inLine;
			while ((inLine = inReader.readLine()) != null) {
				inStrBuilder.append(inLine).append("\n");
			}
			// Waits for the stderr reader before returning, so ret[1] is complete; an IOException
			// from that thread is rethrown here and wrapped like the others.
			errThread.join();
			if (errFailure[0] != null) {
				throw errFailure[0];
			}
			ret[0] = inStrBuilder.toString();
			ret[1] = errStrBuilder.toString();
			inReader.close();
			errReader.close();
			// Runs only after both streams have reached end of file, so the process has already
			// closed its output.
			proc.destroy();
			return ret;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
