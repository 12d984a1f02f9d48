/*
 * Runs a command-line client that takes commands either as process arguments after the "wh" alias
 * or typed at a "wh => " console, checks their dash options and turns them into one
 * comma-separated key=value string sent through a web-service CommandHandler stub. Connection
 * details come from one of three places, picked by mode: named CLIConnection entries in conMap for
 * the console, per-connection files under the user's home for one-shot runs, or plain fields as a
 * last resort. Parsing fills instance fields that runCommand checks later, so cleanArgs must reset
 * them between console commands. Console text is written by briefly putting the saved System.out
 * back.
 */
package com.ibm.command.client;

import com.ibm.command.server.CMDHandlerServiceLocator;
import com.ibm.command.server.CommandHandler;
import com.ibm.ws.webservices.engine.WebServicesFault;
import com.ibm.ws.webservices.engine.client.Stub;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class dwecommand {

    /**
     * Host and port fallbacks, returned by getHostname and getPort only when no newConnection and
     * no conMap entry exists for the selected name.
     */
    String     hostname    = "localhost";
    String     port        = "9080";
    String     user        = null;
    String     inFile      = null;
    String     help        = null;
    String     application = null;
    String     process     = null;
    String     instance    = null;
    String     profile     = null;
    String     rpassword   = null;
    String     repeat      = null;
    String     hour        = null;
    String     minute      = null;
    String     occurrence  = null;
    String     date        = null;
    String     time        = null;
    String     restart     = null;
    /**
     * Key handed to Utils both for encrypting the outgoing argument string and for the password
     * stored in connection files.
     */
    String     senha       = "changeme";
    String     configfile  = null;
    String     userHome    = null;
    /**
     * Base file name of shell-mode connection files in the user's home; a named connection appends
     * "." and its name.
     */
    private static String connConfigPrefix = "dwe.config";


    String     schedule    = null;
    /**
     * Sent to the server as size only when it differs from 80 and no -size option was given.
     */
    int        displaysize = 80;
    /**
     * True for the interactive console, false for a one-shot run from main; it picks conMap versus
     * connection files in most connection checks.
     */
    boolean    isPromptMode = true;
    /**
     * Set by formckargs when -user or -password carried a value; -user without -password triggers
     * a password prompt for connect and saveConfig.
     */
    boolean    ckuser      = false;
    boolean    ckpw        = false;
    boolean    isSize      = false;
    /**
     * Console-mode flag for the unnamed default connection; named connections are tracked only
     * through conMap.
     */
    boolean    connected   = false;
    /**
     * Name given with -connection; it selects the conMap key and the suffix of the connection
     * file.
     */
    String     connection  = null;
    String     dir         = null;
    /**
     * Non-null only while a saveConfig command runs, so the setters write host, port, user and
     * password into it instead of a live connection.
     */
    CLIConnection configConnInfo = null;
    
    // Save original streams
    public static final PrintStream stdout = System.out;
    public static final PrintStream stderr = System.err;
    /**
     * Target that System.out is put back to after each console write; equals stdout when cli.out
     * could not be opened.
     */
    public static PrintStream tmpout       = null;
	  
    public static void main(String[] args) {

        // One instance serves the whole run, so state set by one console command stays on it until
        // cleanArgs clears it.
        dwecommand dwe = new dwecommand();

        // Start redirecting output
        try {
           // Library and stack-trace output goes to cli.out in the user's home; autoflush is on,
           // so lines appear without an explicit flush.
           String cliout = System.getProperty("user.home") + "/cli.out" ;
           tmpout = new PrintStream(new BufferedOutputStream(new FileOutputStream(cliout)), true);
           System.setErr(tmpout) ;
           System.setOut(tmpout) ;
        }
        catch (FileNotFoundException e) {	   
           // Without the file, streams stay on the terminal and tmpout equals stdout, so the later
           // stream swaps change nothing.
           tmpout = stdout;
        }

        // Nothing happens unless the first argument is "wh"; any other call returns without
        // output.
        if (args.length > 0 && args[0].equals("wh")) {
                if (args.length == 1) {
			// A bare "wh" opens the console, which runs until quit; the streams are restored after
			// it returns.
			dwe.commandConsole(dwe);
			System.setErr(stderr) ;
			System.setOut(stdout) ;
                }
                else {
			// Extra arguments mean a single command in shell mode; its return value becomes the
			// process exit code, 0 on success and 1 on error.
			dwe.isPromptMode = false;
			int ret = dwe.runCommand(dwe, args);
			System.setErr(stderr) ;
			System.setOut(stdout) ;
			System.exit(ret);
		}
        }
    }

    // Runs one command; args[0] is the "wh" alias and args[1] the command name.
    int runCommand(dwecommand caller, String[] args) {

        // Kept outside the try so the fault handler can tell whether a connect failed.
        String comnd = args[1];

        try {
       userHome = System.getProperty("user.home");
        String clientHost = "";
        String clientIp = InetAddress.getLocalHost().getHostAddress();
        String sysUser = System.getProperty("user.name");
        clientHost = InetAddress.getLocalHost().getCanonicalHostName();
        clientIp = clientIp.replace('.', '_');
        String country = "US";
        String lang = "en";
	Locale locale = Locale.getDefault();
	country = locale.getCountry();
	lang = locale.getLanguage();

        // Every request starts with the default locale, for example "lang=en,country=US,"; the
        // trailing comma is removed later.
        String arguments = "lang="+lang+",country="+country+",";
	String cmdName = args[1];
        boolean ck = false;
        //check  connect, disconnect, help
	 ck = checkCommand(cmdName);

	// Names not in listCommandList are refused here with exit code 1, before any parsing.
	if (!ck) {
           outputCommandResult("\n"+Messages.getString("dwecommand.DWE02801E"));
            return 1;
	}
        // Built before the help check so a bad option count can still print this command's help
        // text.
        CommandType ct = commandInfo(cmdName);
	if (args[1].equals("help") || args[1].equals("?")) {  
		help();
                return 0;
	}
	else {
		// Exactly three tokens means a command plus one lone option; only -help or -h is accepted
		// there, and anything else prints an error yet returns 0.
		if (args.length == 3) {
			// check -help option
			if (args[2].equals("-help") || args[2].equals("-h")) {
				outputCommandResult(ct.help());
				return 0;

			} else {
				outputCommandResult(Messages.getString("dwecommand.DWE02805E"));
				return 0;
			}
		}
		// Answered locally from conMap or the connection files; no server call is made.
		if (args[1].equals("listConnection")) {
			if (connectionExisted()) {
				displayConnections();
			} else {
				cmdLinePrintln(Messages.getString("dwecommand.DWE02803E"));
			}
			return 0;
		}

        	if (args.length> 1) {
	            // get command connection
		for (int i=0; i<args.length; i++){
               		if ("-connection".equals(args[i]) && (i+1<args.length)) {
                    		connection = args[i+1];
                    		break;
			}
		
		}
		// A fresh newConnection is made first so formckargs' setters store the new host, port and
		// user in it rather than in an existing connection.
		if (args[1].equalsIgnoreCase("connect") ) {
		     String answer = null;
                     newConnection = new CLIConnection();
                     if (isPromptMode) {
                     	if ((isPromptConnected())) { 
	                     	cmdLinePrintln(Messages.getString("dwecommand.DWE02813E"));
				// Loops until the answer is y or n, ignoring case; n cancels the connect with
				// return 0 and leaves the existing connection as it was.
				while (true) {
	                     		cmdLinePrint(Messages.getString("dwecommand.DWE02813E_2"));
    		            	     	InputStreamReader isr = new InputStreamReader(System.in);
                            	     	BufferedReader in = new BufferedReader(isr);
                            		
                            	     	answer = in.readLine();
                                        if (answer.equalsIgnoreCase("y")) {
						break;
				        } else if (answer.equalsIgnoreCase("n")) { 
						return 0;
					}
                     			
            			     }
			     } 	
			} else {
			     if ((isShellConnected())) { 
                             cmdLinePrintln(Messages.getString("dwecommand.DWE02813E"));
		     	     while (true) {
	                     	cmdLinePrint(Messages.getString("dwecommand.DWE02813E_2"));
    		            	InputStreamReader isr = new InputStreamReader(System.in);
                            	BufferedReader in = new BufferedReader(isr);
                            	    	answer = in.readLine();

                            	    	if (answer.equalsIgnoreCase("y")) {
						break;
					} else if (answer.equalsIgnoreCase("n")) { 
						return 0;
					}
				     }	
		                } 	
		   	   }		
                } else if (args[1].equalsIgnoreCase("saveConfig")) {
                     // Making configConnInfo here routes every setter call in formckargs to it, so
                     // saving a config never touches a live connection.
                     configConnInfo = new CLIConnection();	     				
		}
        
                    // formckargs returns either the converted option string or a message; a
                    // message is recognised by starting with "DWE" and containing "E:" after the
                    // first character.
                    String parsedArgs = formckargs(args);
                    if (parsedArgs.startsWith("DWE") && parsedArgs.indexOf("E:") > 0 ) {
			outputCommandResult(parsedArgs);
			return 1;
		    }
		    arguments += parsedArgs;
	        }

		// Checks that required options were given and that every flag at an even position is known
		// for this command; on failure the command's help is shown.
		boolean ckm = checkArg(ct, args);

		if (!ckm) {
		    outputCommandResult(ct.help());
                    return 1;
		}

		if (args[1].equals("saveConfig")) {
			// Asks for the password only when -user was given without one; the prompt is written
			// to the terminal by switching System.out back for its duration.
			if ((!ckpw) && ckuser) { // get password for config file
                    		char[] password= null;
                    		try {
					   System.setOut(stdout);
                        	  	   password = PasswordField.getPassword(System.in, Messages.getString("dwecommand.EnterPasswd"));
					   System.setOut(tmpout) ;
                    		}
                    		catch (IOException ioe) {
                       	   	   return 1;
                    		}
				if (password == null) {
					outputCommandResult(Messages.getString("dwecommand.NoPasswdEntered"));
					return 1;
				}
				String passwd ="";
				// The char array from PasswordField is joined into a String character by
				// character.
				for (int i=0; i < password.length; i++) {
					passwd += password[i];
				}
                       	   		configConnInfo.rpassword = passwd;
			}			
			// With no -configfile this writes the default or named connection file for the current
			// connection.
			writeConfig (sysUser, configConnInfo.hostname, configConnInfo.port, configConnInfo.user, configConnInfo.rpassword ,configfile);  
	
			StringBuffer sb = new StringBuffer(1024);
                        sb.append("  " + Messages.getString("dwecommand.DWE02814I"));
			sb.append("\n");
			sb.append("\n"+Messages.getString("dwecommand.CommandSrv")+ " " + configConnInfo.hostname ) ;
			sb.append("\n"+Messages.getString("dwecommand.SrvPort" )+ " "  + configConnInfo.port); 
			sb.append("\n"+Messages.getString("dwecommand.UserId") + " "     + configConnInfo.user); 
			sb.append("\n"+Messages.getString("dwecommand.Password")) ;
			sb.append("\n");
                                                
		        outputCommandResult(sb.toString());
			// Cleared so later setter calls in the same console session go back to newConnection
			// or the plain fields.
			configConnInfo = null;
		        return 0;

		}

		// Shell mode keeps no memory between runs, so the saved connection file for the selected
		// connection is read into the current target before each command.
		if (!isPromptMode) { // for shell mode
			config(sysUser); 
		}

           if (args[1].equals("executeFailedProcessInstance"))  cmdName = "executeFailedProcessInstance";

           if (args[1].equals("restartFailedProcessInstance")) {
		cmdName="restartFailedProcessInstance";
		arguments += "," + "restart=Resume at interrupt";
	    }

	 // formckargs runs again here and after config because config may overwrite host, port and
	 // user from a file; the later run puts command-line values back on top.
	 if (args[1].equals("connect")) {
	    formckargs(args);
            // A connect needs either a user or a config file; otherwise the command's help is
            // shown and 1 returned.
            if ((getUser() != null) || (configfile != null)) {

		String check = "";
		// In console mode a named -configfile must exist; in shell mode a missing file is just
		// skipped and check stays empty.
		if (isPromptMode && (configfile!=null)) { // Must check the config, for prompt mode
		 	if (!isFile()) {
           		   outputCommandResult(Messages.getString("dwecommand.DWE02809E"));
            		   return 1;
		        } else {
			   check=config(sysUser);
		        }
		} else if (isFile()) {
			 check=config(sysUser); // Need the retrieved user id and hostname
		}

		// config returns the file path on success or a "DWE...E:" message on failure, so only the
		// latter stops the connect.
		if (check.startsWith("DWE") && check.indexOf("E:" ) > 0) {
			outputCommandResult(check);
			return 1;
		}
		formckargs(args);
                cmdName ="connect";

                if ((!ckpw) && ckuser) {
                    char[] password = null;
                    try {
			   System.setOut(stdout);
                           password = PasswordField.getPassword(System.in, Messages.getString("dwecommand.EnterPasswd"));
			   System.setOut(tmpout) ;
                    }
                    catch (IOException ioe) {
			outputCommandResult(Messages.getString("dwecommand.NoPasswdEntry"));
                       	// A failed prompt ends a console command with 0 so the console keeps
                       	// running, but ends a shell run with 1.
                       	if (isPromptMode) return 0;
				else return 1;
                    }

		    if (password != null) {
			String passwd ="";
			for (int i=0; i < password.length; i++) {
				passwd += password[i];
			}
                       if (newConnection != null) {
                            newConnection.rpassword = passwd;
                       }
		    } else {
			outputCommandResult(Messages.getString("dwecommand.NoPasswdEntered"));
		    }
		}
		// Whatever password the new connection holds, entered or read from file, is added to the
		// request.
		arguments += ",rpassword=" + getRpassword();
            } else {
		outputCommandResult(ct.help());
		return 1;
            }
        }
	 if (args[1].equals("disconnect")) {
                cmdName ="disconnect";
		if (isPromptMode) {
		    if (!isPromptConnected()) {
			if (connectionExisted()) {
		    		outputCommandResult(Messages.getString("dwecommand.DWE02823E"));
			} else {
		    		outputCommandResult(Messages.getString("dwecommand.DWE02800E"));
			}
		    	return 0;
		    } 
	        } else { 
		    if (!isShellConnected()){
			if (connectionExisted()) {
		    		outputCommandResult(Messages.getString("dwecommand.DWE02823E"));
			}else {
		    		outputCommandResult(Messages.getString("dwecommand.DWE02800E"));
			}
		    	return 0;
		    }
		 }	
		cleanConnectionInfo();
		outputCommandResult(Messages.getString("dwecommand.DWE02807I"));
		return 0;

	  }


	// for delete the last comma in arguments
           int ich = arguments.lastIndexOf(',');
           // Drops one trailing comma, so "lang=en,country=US," becomes "lang=en,country=US".
           if ((arguments.length() == ich+1)) {
              arguments = arguments.substring(0,ich);
           }
	
        // Options from the -infile file come after the command-line ones and are joined with a
        // comma.
        if (inFile != null) {
        	arguments += ","+fileArguments();
        }

            // Host and port are resolved through the getters, so a connection being created wins
            // over a stored one, which wins over the defaults.
            CMDHandlerServiceLocator locator  = new CMDHandlerServiceLocator(getHostname(), getPort());
            CommandHandler handler = locator.getCommandHandler();
	    // executeProcessInstance gets a much longer stub timeout than the 600000 used for every
	    // other command.
	    if (cmdName.equals("executeProcessInstance")) {
				((Stub)handler).setTimeout(2000000000);
            } else {
                    ((Stub)handler).setTimeout(600000);
            }

		// Client host, underscored address and local user name are added to every request sent to
		// the server.
		arguments += ",client="+clientHost+",clientip="+clientIp+",sysuser="+sysUser;
	
		// Password and user are sent together only when a password is known for the current
		// connection.
		if (getRpassword()!= null) {
		   arguments += ",password="+getRpassword();
		   arguments += ",ruser="+getUser();
		}
	        if (!isSize && (displaysize != 80)) {
		   arguments += ",size="+displaysize;
		}
		// check schedule 
		if (args[1].equals("createSchedule")) { 
		   // A value of -1 means the option was absent; formckargs has already checked that any
		   // given value is a whole number.
		   int h = -1;
		   int m = -1;
                   if (hour != null) {
		       h = Integer.parseInt(hour);	
		   }
		   if (minute != null) {
		       m = Integer.parseInt(minute);	
		   }

		   // Zero hour and minute together is rejected, as is either one at 0 while the other is
		   // absent; hour 0 with minute 30 passes. Example: -hour 0 alone gives h=0, m=-1 and
		   // DWE02825E.
		   if ((h == -1 || h == 0) && (m == -1 || m == 0)) {
		      if (h == 0 && m == 0) {
		         outputCommandResult(Messages.getString("dwecommand.DWE02824E"));
		         return 1;
		      }
		      if (h == 0) {
			// hour can not be 0
		         outputCommandResult(Messages.getString("dwecommand.DWE02825E"));
		         return 1;
		      }
		      if (m == 0) {
			// minute can not be 0
		         outputCommandResult(Messages.getString("dwecommand.DWE02826E"));
		         return 1;
		      }
		   }
                   // The occurrence value, which may be null when not given, is judged by
                   // CmdParserHelper; a false result rejects the schedule.
                   if (!CmdParserHelper.checkOccurrence(occurrence)) {
                     outputCommandResult(Messages.getString("dwecommand.DWE02802E"));
                     return 1;
                   }
		} 
	        // The server knows this command as connectHost; local handling above used the name
	        // connect.
	        if (cmdName.equalsIgnoreCase("connect") ) cmdName = "connectHost";
		Utils encrypter = new Utils(senha);
	        boolean exeError = false;
	        // A -help or ? flag, or the quit command, is answered locally without contacting the
	        // server.
	        if (help == null && !cmdName.equals("quit") ) {
           		// The whole key=value string is encrypted with the shared key before it is sent.
           		arguments = encrypter.encrypt(arguments);
	
                        // Every command other than connect and disconnect needs a live connection:
                        // a conMap entry or the connected flag in console mode, a connection file
                        // in shell mode.
                        if (!cmdName.equals("connectHost") && !cmdName.equals("disconnect") ) {
			   if (isPromptMode && !isPromptConnected()) {
			       outputCommandResult(Messages.getString("dwecommand.DWE02823E"));
			       return 1;
			   } else if (!isPromptMode && !conFileExisted()) {
			       outputCommandResult(Messages.getString("dwecommand.DWE02823E"));
			       return 1;
			   }

			}	

        	    	// Server failures come back as result text, not exceptions, so the "DWE...E:"
        	    	// check below decides the exit code.
        	    	commandResult = handler.sendCommand(cmdName, arguments);
 
			// process exception from the command server
			if (commandResult.startsWith("DWE") && commandResult.indexOf("E:" ) > 0) {
			         exeError = true;
			}

			// A successful connect is stored: shell mode writes the connection file, console mode
			// files newConnection under its name or the default key. A failed one is removed.
			if (cmdName.equalsIgnoreCase("connectHost")) {
				if (!exeError) {
				      if (!isPromptMode) {
 				          writeConfig (sysUser, getHostname(), getPort(), getUser(), 
	        				   getRpassword() , null);
				      } else { // Prompt mode
				          if (connection != null) {
						conMap.put(connection, newConnection);
				          } else { 
					   	connected = true;
						conMap.put(defaultConnection, newConnection);
				          }
				      }
				} else {
				     cleanConnectionInfo();
				}
			}
	        } else {
		    // Quit ends the command with no output; commandConsole sees the same input text and
		    // leaves its loop.
		    if (cmdName.equals("quit")) {
                        return 0;
		    }
		    // Get help info from local client
                    commandResult = help(cmdName);
		}
                outputCommandResult(commandResult);
		if (exeError) return 1;
		return 0;

	}
      } catch ( WebServicesFault _wsf) {
            // A fault text containing SocketTimeoutException gets its own message and drops the
            // current connection; any other fault prints a server-unreachable hint.
            String faultStr = _wsf.getFaultString();
	    // A connect that faulted must not leave a half-made connection behind.
	    if (comnd != null && comnd.equalsIgnoreCase("connect") ) cleanConnectionInfo();
	    StringBuffer sb = new StringBuffer(1024);
            if (faultStr != null && (faultStr.indexOf("java.net.SocketTimeoutException") != -1)) {
		    sb.append(Messages.getString("dwecommand.DWE02819E") +"\n");  
		    cleanConnectionInfo();
	    } else {
                    sb.append(Messages.getString("dwecommand.DWE02806E")+"\n");  
                    sb.append( Messages.getString("dwecommand.noConnection")+"\n");  
                    sb.append( Messages.getString("dwecommand.wasStop")+"\n");  
	    } 
	    outputCommandResult(sb.toString());
	    return 1;
      } catch (Exception e) {
            // Any other failure, including bad user input that escapes earlier checks, prints the
            // exception message and returns 1.
            outputCommandResult(e.getMessage());
	    e.printStackTrace();
            return 1;
        }

	}

	 void cleanConnectionInfo() {
	      // Shell mode forgets a connection by deleting its file; console mode removes the conMap
	      // entry and clears the name or the connected flag. newConnection is left for cleanArgs.
	      if (!isPromptMode) { // clean tmp config file
		String conFile = getConnectionFile();
 		File f = new File(conFile);
		if(f.exists()) {
			f.delete();
		}
	      } else {
		  if (connection != null) {
			CLIConnection con = conMap.get(connection);
                     	// connection to be removed
			if (con != null) {
                     		conMap.remove(connection);
			}
			connection = null;
		  } else { //default connection
			CLIConnection con = conMap.get(defaultConnection);
			if (con != null) { 
				conMap.remove(defaultConnection);
			} 
			connected = false; 
                  }
		}

	 }

	 /**
	  * Checks the -configfile path when one was given, otherwise the connection file for the
	  * current connection name.
	  */
	 boolean isFile () {
              String conFile = getConnectionFile();
              if (configfile != null) {
                 conFile = configfile;
              }
 	      File f = new File(conFile);
	      if(f.exists()) {
	 		return true;
		}		
		return false;
	 }

     String getConnectionFile() {
	 // For example, home /home/u and connection prod give /home/u/dwe.config.prod; with no name it
	 // is /home/u/dwe.config.
	 String conFile = userHome+"/"+connConfigPrefix;
	 if (connection != null) {
	     conFile = conFile + "." + connection;
	 }
	 return conFile; 	
     }


     /**
      * Loads remote, port, user and password lines into whatever the setters currently target,
      * decrypting the password. Returns the file path on success, a not-found message when the
      * file is absent, and another message if reading fails.
      */
     String   config (String sysuser) {
                  String rep ="";
                  String conFile = getConnectionFile();
                  if (configfile != null) {
                     conFile = configfile;
                  }
		 Utils encrypter = new Utils(senha);

		 File f = new File(conFile);
		try {
		 if(f.exists()) {
		         try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
		         String line = null;
		 	 while ((line = reader.readLine()) != null) {  
		      	    // Lines with no '=' or with '=' first are skipped; the value is everything
		      	    // after the first '=', so it may itself hold '='.
		      	    int ix = line.indexOf('=');
	                    if (ix > 0) {
			            String key = line.substring(0,ix); 
			            String val = line.substring(ix+1);
                            if (key.equals("remote")) setHostname(val); 
                            else if (key.equals("port")) setPort(val); 
                            else if (key.equals("user")) setUser(val);
                            else if (key.equals("password")) {
                               String pswd = encrypter.decrypt(val);
                               setRpassword(pswd);			
			    }
			}    
		        }    		
		     }
		     return conFile;
		  }  
		  return Messages.getString("dwecommand.DWE02804E");
		} catch (Exception e) { 
	             e.printStackTrace();
	             rep= Messages.getString("dwecommand.DWE02810E");
		}

		 return rep;
     }

     void writeConfig (String systemuser, String remote, String port, String user, String pw ,
			String filename
	  ) {
     	    // The file is rewritten in full; user and password lines appear only when both are
     	    // known, so a config without them holds just remote and port.
     	    String conFile ="";
            if (filename == null) {
	       conFile = getConnectionFile();
	    } else {
	       conFile = filename;
	    }

	        File f = new File(conFile);
	try {
		    // FileWriter without append replaces any earlier contents of the file.
		    PrintWriter out = new PrintWriter(new FileWriter(f));

                    out.println("remote="+remote);
                    out.println("port="+port);
		       if (user != null && pw != null) {
                          out.println("user="+user);
	    	          Utils encrypter = new Utils(senha);
	                  String epw = encrypter.encrypt(pw);
                          out.println("password="+epw);
		       }
	
		    out.close();
	    
       } catch (Exception e) {
			// Write errors are only reported on the console; the caller carries on and still
			// prints its success text.
			cmdLinePrintln(Messages.getString("dwecommand.DWE02811E"));  
		}
    }

     String readProperty() {
            // Reads displaysize from dwe.property in the home directory, or from -configfile when
            // given; other keys are ignored.
            String conFile = "";
                conFile = userHome + "/" + "dwe.property";
            if (configfile != null) {
                conFile = configfile;
            }


            File f = new File(conFile);
        try {
             if(f.exists()) {
                 BufferedReader reader = new BufferedReader(new FileReader(f));
                 String line = null;
                 while ((line = reader.readLine()) != null) {
                    int ix = line.indexOf('=');
                    if (ix > 0) {
                            String key = line.substring(0,ix);
                            String val = line.substring(ix+1);
			     // A non-numeric value throws NumberFormatException, which is printed, and the
			     // method then returns the file path.
			     if (key.equals("displaysize")) displaysize = Integer.valueOf(val).intValue();
                        }
                }
                reader.close();
                return conFile;
             }
             return Messages.getString("dwecommand.DWE02804E");
        } catch (Exception e) {
                  e.printStackTrace();
        }

        return conFile;
     }


     String deletePropertyFile() {
            // Deletes the property file or the -configfile path; returns the path when it existed
            // and a not-found message when it did not.
            String conFile = "";
                conFile = userHome + "/" + "dwe.property";
            if (configfile != null) {
                conFile = configfile;
            }


            File f = new File(conFile);
        try {
             if(f.exists()) {
                f.delete();
                return conFile;  
             }
             return Messages.getString("dwecommand.DWE02804E");
        } catch (Exception e) {
                  e.printStackTrace();
        }

        return conFile;
     }
 
    private void writeProperty(String size) {
                // Always writes into the home directory, ignoring -configfile, and overwrites the
                // file with a single displaysize line.
                String conFile = userHome + "/" + "dwe.property";

                File f = new File(conFile);
                try {
                    PrintWriter out = new PrintWriter(new FileWriter(f));

                    out.println("displaysize="+size);
                    out.close();

       } catch (Exception e) {
                        e.printStackTrace();
        }
    }

     /**
      * Scans the whole vector with no early exit; returns true when any element equals item.
      */
     boolean checkEntry(String item, Vector lists) {
        boolean found= false;
        for (int i=0; i< lists.size(); i++) {
	   String it = (String) lists.elementAt(i);
           if (it.equals(item)) found=true;
        }        
        return found;
     }
     
     /**
      * True when any element begins with item, so "list" matches "listProcess".
      */
     boolean checkEntryPrefix(String item, Vector lists) {
        boolean found= false;
        for (int i=0; i< lists.size(); i++) {
	   String it = (String) lists.elementAt(i);
           if (it.startsWith(item)) found=true;
        }        
        return found;
     }

     String fileArguments() {
            // Turns lines such as "-app = sales" into "app=sales", trimming both sides. Keys are
            // renamed as formckargs does, for example -schedule to schName and -date to schdate.
            // Unknown keys and lines without '=' are ignored.
            File f = new File(inFile);
	    String arg = "";
        try {
             if(f.exists()) {
                   try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                   String line = null;
                while ((line = reader.readLine()) != null) {
		    int inx = line.indexOf('=');
		    if (inx < 0) continue;
	            String key = line.substring(0,inx);
	            String val = line.substring(inx+1);
		    key = key.trim();
		    val = val.trim(); 

		    if (key.equals("-app")) {  
			arg += "app="+val+",";
		    }else if (key.equals("-process")) {
			arg += "process="+val+",";
		    }else if (key.equals("-instance")) { 
			arg += "instance="+val+",";
                    }else if (key.equals("-schedule")) {  
                        arg += "schName="+val+",";
		    }else if (key.equals("-interval")) {  
                        arg += "interval="+val+",";
		    }else if (key.equals("-occurrence")) {  
                        arg += "occurrence="+val+",";
		    }else if (key.equals("-repeates")) {  
                        arg += "repeates="+val+",";
		    }else if (key.equals("-date")) {  
                        arg += "schdate="+val+",";
		    }else if (key.equals("-time")) {  
                        arg += "schtime="+val+",";
		    }else if (key.equals("-profile")) {  
                        arg += "profile="+val+",";
		    }else if (key.equals("-format")) {  
                        arg += "format="+val+",";
		    }else if (key.equals("-restart")) {  
                        arg += "restart="+val+",";
		    }else if (key.equals("-dir")) {
			arg += "dir="+val+",";
		    }

                }
                }
             }
        } catch (Exception e) {
                  e.printStackTrace();
        }
// The last trailing comma is cut so the caller can join the result with its own comma.
int ich = arg.lastIndexOf(',');
        if (ich >0) {
           arg = arg.substring(0,ich);
        }
        return arg;

	 }

    /**
     * Prints the version lines and the command names in listCommandList order.
     */
    void help() {
         cmdLinePrintln(Messages.getString("dwecommand.version"));
         cmdLinePrintln(Messages.getString("dwecommand.verdate"));
         cmdLinePrintln("");
         Vector cmds = listCommandList();
         for (int i=0; i<cmds.size(); i++) {
                         cmdLinePrintln("     " + cmds.elementAt(i));
         }
         
         cmdLinePrintln("");
         cmdLinePrintln(Messages.getString("dwecommand.helpsyn"));
    }

    /**
     * For a name with no branch in commandInfo the help holds only that name.
     */
    String help(String cmd) {
         CommandType ct = commandInfo(cmd);
         return ct.help();
    }

    /**
     * Resets everything a single command may set, so options from one console command never leak
     * into the next. conMap, connected and the host, port, user and password fields are left alone
     * so connections last across commands.
     */
    void cleanArgs() {
         application = null;
         process     = null;
         instance    = null;
         profile     = null;
         schedule    = null;
         repeat      = null;
         hour        = null;
         minute      = null;
         occurrence  = null;
         date        = null;
         time        = null;
         restart     = null;
         inFile      = null;
         userHome    = null;
	 connection  = null;
	 configConnInfo = null;
         configfile  = null;
	 ckuser      = false;
	 ckpw        = false;
	 newConnection  = null;
    }


    /**
     * Reads one line per prompt and runs it as if passed after "wh". With a null dwe the loop runs
     * once, using the command field set by setCommand instead of standard input.
     */
    public String[] commandConsole(dwecommand dwe) {

        InputStreamReader isr = new InputStreamReader( System.in );
        BufferedReader in = new BufferedReader(isr );
        String s="";
        cmdLinePrintln("");
        String[] cmdArgs  = null;

	boolean ck=false;

        cmdLinePrintln(Messages.getString("dwecommand.copyright"));
        cmdLinePrintln(Messages.getString("dwecommand.title"));
        cmdLinePrintln("");
        cmdLinePrintln(Messages.getString("dwecommand.genhelp"));
        cmdLinePrintln("");

        try {
	    boolean loop = true;
            // The loop test sees the text of the last command, so quit is still sent to
            // runCommand, which returns at once, before the loop ends.
            while (loop && !s.equals("quit")) {
		if (dwe == null) {
		    loop = false;	
		}
                cmdLinePrint("wh => ");
                
		if (dwe == null) {
		    s = command;
		}

                else s = in.readLine();
	        // The parsed array starts with "wh" so it has the same layout as main's arguments.
	        cmdArgs = parseCommandInputs(s);
	    
		ck = false;
		// A blank line yields just "wh" and is ignored without a message.
		if (cmdArgs.length > 1) {
			ck = checkCommand(cmdArgs[1]);
		}

		if (ck) {  
			// The return code is dropped; the console keeps running after failed commands.
			runCommand(dwe, cmdArgs);
		} else if (cmdArgs.length > 1) {
			outputCommandResult(Messages.getString("dwecommand.DWE02801E"));
		}
        cleanArgs();
	}

        cmdLinePrintln(Messages.getString("dwecommand.DWE02808I"));
	} catch (Exception ioe) {
                ioe.printStackTrace();
        }

        return cmdArgs;
    }

    Vector listCommandList() {
         // Only names in this list pass checkCommand, so this list, not commandInfo, decides which
         // commands can be run.
         Vector cmds = new Vector();

         cmds.addElement("connect"); 
         cmds.addElement("disconnect"); 
         cmds.addElement("deleteProcessInstance");
         cmds.addElement("executeProcessInstance");
         cmds.addElement("getApplication");
	 cmds.addElement("getFailedProcessInstance");
         cmds.addElement("getProcessInstance");
         cmds.addElement("getProcessInstanceStatus");
         cmds.addElement("help");
         cmds.addElement("listApplication");
         cmds.addElement("listFailedProcessInstance");
         cmds.addElement("listProcessInstance");
         cmds.addElement("listProcess");
         cmds.addElement("listSchedule");
	 cmds.addElement("saveConfig");
         cmds.addElement("startProcessInstance");
         cmds.addElement("stopProcessInstance");
	 cmds.addElement("getProcess");
	 cmds.addElement("createSchedule");
	 cmds.addElement("getSchedule");
	 cmds.addElement("deleteSchedule");
 	 cmds.addElement("listConnection");
	 cmds.addElement("quit");
	 cmds.addElement("?");

        return cmds;
    }
	boolean checkCommand(String cmd) {
        Vector cmds = listCommandList();
        for (int i =0; i<cmds.size(); i++) {
                if (cmds.elementAt(i).equals(cmd)) 
		return true;
	}
	return false;
	}

    /**
     * Splits on whitespace and puts "wh" first, so "getApplication -app sales" becomes wh,
     * getApplication, -app, sales. A quoted value with blanks would be split, which is why blanks
     * are written as '^'.
     */
    String[] parseCommandInputs(String s) {

	StringTokenizer st = new StringTokenizer(s);
	String tok = "";
	Vector args = new Vector();
	    while (st.hasMoreTokens()) {
		tok = st.nextToken();
		args.addElement(tok); 	
		
	    }
	Object[] tokens = args.toArray();
	String[] cmdArgs = new String[tokens.length+1];
	cmdArgs[0] = "wh";
	for (int i=0; i<tokens.length; i++) {
		cmdArgs[i+1] = (String)tokens[i];		
	}

	return cmdArgs;
    }


     /**
      * Walks options as flag/value pairs from index 2, storing values in fields and building the
      * string for the server. The result is either that string without a trailing comma or a
      * message of the "DWE...E:" form. Options matched ignoring case.
      */
     String formckargs(String[] args) {
          String ags ="";
             int arglen=ags.length();
             int oldlen = arglen;
             String numArg = "";
		
          try {  // check the numeric parameters
          for (int i = 2; i<args.length; i++) {
             oldlen = arglen;
             String argVal = null;

		// A last flag with no value is an error, except -password, which just ends parsing so the
		// caller can prompt for it.
		if (i+1 >= args.length) {
                   if (args[i].equalsIgnoreCase("-password")) break;
                   return Messages.getString("dwecommand.DWE02805E");
		}
             	argVal = args[i+1];
		// strip surrounding quotes; '^' stands for a blank
                if ((argVal.startsWith("\"") && argVal.endsWith("\"")) ||
                    (argVal.startsWith("'") && argVal.endsWith("'"))) {
                     // For example '"my^app"' becomes my app.
                     int argLen = argVal.length();
                     argVal = argVal.substring(1, argLen-1);
                     argVal = argVal.replace('^',' ');
                }

                  if (args[i].equalsIgnoreCase("-app")) {
		     application = argVal;
	         	  ags +=   "app="+argVal+",";
          	  }else if (args[i].equalsIgnoreCase("-process")) {
		     process = argVal;
          	    ags +=   "process="+argVal+",";
          	  }else if (args[i].equalsIgnoreCase("-instance")) {
              	    instance = argVal;
                    ags +=   "instance="+argVal+",";
          	  }else if (args[i].equalsIgnoreCase("-schedule")) {
              	     schedule = argVal;
          	     ags +=   "schName="+argVal+",";
                  }else if (args[i].equalsIgnoreCase("-format")) {
          	     ags +=   "format="+argVal+",";

          	  }else if (args[i].equalsIgnoreCase("-restart")) {
              	    restart = argVal;
                    ags +=   "restart="+argVal+",";
          	  }else if (args[i].equalsIgnoreCase("-hostname")) {
              	    // Host, port, input file and config file change state only and add nothing to
              	    // the string sent to the server.
              	    setHostname(argVal);
          	  }else if (args[i].equalsIgnoreCase("-portnumber")) {
              	    setPort(argVal);
          	  }else if (args[i].equalsIgnoreCase("-infile")) {
              	     inFile = argVal;
          	  }else if (args[i].equalsIgnoreCase("-configfile")) {
              	     configfile = argVal;
          	  }else if (args[i].equalsIgnoreCase("-date")) {
              	     date = argVal;
                     boolean valid = CmdParserHelper.checkDate(argVal);
                     if (!valid) {
                        return Messages.getString("dwecommand.DWE02821E");
                     }
              	     ags += "schdate="+argVal+",";	
				
	          }else if (args[i].equalsIgnoreCase("-size")) {
                         // -size rewrites the property file at once, even if a later option fails.
                         writeProperty(argVal);
              	         ags += "size="+argVal+",";	
			 isSize = true; 
	          }else if (args[i].equalsIgnoreCase("-days")) {
              	     ags += "days="+argVal+",";	
		     // Records which numeric option is being parsed so the NumberFormatException handler
		     // can give the matching message.
		     numArg = args[i];
		     int dayNum = Integer.parseInt(argVal);
		     if (dayNum < 1)  {
	             	return Messages.getString("dwecommand.DWE02812E");
			
		     }
	          }else if (args[i].equalsIgnoreCase("-time")) {
              	     time = argVal;
                     boolean valid = CmdParserHelper.checkTime(argVal);
                     if (!valid) {
                        return Messages.getString("dwecommand.DWE02820E");
                     }
                     ags += "schtime="+argVal+",";	
		     
          	 }else if (args[i].equalsIgnoreCase("-occurrence")) {
              	     occurrence = argVal;
              	     ags += "occurrence="+argVal+",";	
		     
          	 }else if (args[i].equalsIgnoreCase("-repeat")) {
              	     repeat = argVal;
              	     ags += "interval="+argVal+",";	
		     numArg = args[i];
		     int repeatNum =Integer.parseInt(argVal);
		     // -1 is allowed as a special repeat value; 0 and anything below -1 are rejected.
		     if (repeatNum < 1 && repeatNum != -1)  {
			return Messages.getString("dwecommand.DWE02817E");
		     }
          	  }else if (args[i].equalsIgnoreCase("-profile")) { 
              	     profile = argVal;
              	     ags +=   "profile="+argVal+"," ;	
          	  }else if (args[i].equalsIgnoreCase("-user")) {
              	   	 setUser(argVal);
			 ckuser=true;
              	        ags +=   "ruser="+argVal+",";	
          	  }else if (args[i].equalsIgnoreCase("-password")) {
			
              	     	// A value starting with '-' is taken as the next flag, so i-- makes the
              	     	// step below land on it instead of skipping it.
              	     	if (argVal != null && !argVal.startsWith("-")) {
			 		setRpassword(argVal);				
		     		ckpw=true;
	             	    	ags += "rpassword="+argVal+",";			
			} else {
			  // it is not value
				i--;
			}
 
	          }else if (args[i].equalsIgnoreCase("-hour")) {
              	     hour = argVal;
              	     ags += "hour="+argVal+",";	
		     numArg = args[i];
		     int hn = Integer.parseInt(argVal);
		     if (hn < 0)  {
	             	return Messages.getString("dwecommand.DWE02818E");
		     }
          	 }else if (args[i].equalsIgnoreCase("-minute")) {
              	     minute = argVal;
              	     ags +="minute="+argVal+",";	
		     numArg = args[i];
		     int min = Integer.parseInt(argVal);
		     if (min < 0 || min > 59)  {
	             	return Messages.getString("dwecommand.DWE02822E");
		     }
		 } else if ((args[i].equalsIgnoreCase("-help")) || (args[i].equalsIgnoreCase("?"))) {
			  // Marks the request as a help request, so runCommand answers it locally.
			  help = "cmd";
		 } else if (args[i].equalsIgnoreCase("-connection")) {
				connection = argVal;
		 }
                // Steps over the value; with the loop's own i++ each pass moves two tokens.
                i = i + 1;

                arglen=ags.length();
                // A pair that added nothing to the string counts as an unknown option and fails,
                // unless it was a state-only option or help, connection or an input file is
                // already set. Example: "-foo bar" gives DWE02805E.
                if (arglen == oldlen && !args[i-1].equalsIgnoreCase("-hostname") &&
                      !args[i-1].equalsIgnoreCase("-portnumber") &&
                      !args[i-1].equalsIgnoreCase("-configfile") &&
                      !args[i].equalsIgnoreCase("-password") &&
			help == null &&
			connection == null &&
                        inFile == null
		){
	             ags = Messages.getString("dwecommand.DWE02805E");
                      return ags;
                }

                oldlen = arglen;

        }
        } catch (NumberFormatException e) {
	    // Maps a bad number to the message of the option that caused it; for example "-hour x"
	    // gives DWE02818E.
	    if (numArg.equalsIgnoreCase("-days")) {
	             return Messages.getString("dwecommand.DWE02812E");
	    } else if (numArg.equalsIgnoreCase("-repeat")) {
	             return Messages.getString("dwecommand.DWE02817E");
	    } else if (numArg.equalsIgnoreCase("-hour")) {
	             return Messages.getString("dwecommand.DWE02818E");
	    } else if (numArg.equalsIgnoreCase("-minute")) {
	             return Messages.getString("dwecommand.DWE02822E");
	    }
        } catch (Exception e) {
	     // Any other error during parsing is reported as bad option syntax.
	     ags = Messages.getString("dwecommand.DWE02805E");
	     return ags;
        }
           // Removes the trailing comma, so "app=sales,process=p," becomes "app=sales,process=p".
           int  l = ags.lastIndexOf(',');
                if (l >0) { 
		   ags = ags.substring(0,l);
                }

           return ags;
     }

     /**
      * First every required option for ct must have set its field; then every flag at an even
      * position from index 2 must be a required or optional option of ct. Example: getApplication
      * with "-app x -bogus y" fails on -bogus.
      */
     boolean checkArg(CommandType ct, String[] inputArgs) {

         Vector args = ct.getArgs();
	 Vector options = ct.getOptions();	
	 String arg = "";

	 for (int i=0; i<args.size(); i++) {
		arg = (String) args.elementAt(i);
                if (arg.equalsIgnoreCase("-app")) {
	             if (application == null) return false;
		} else if (arg.equalsIgnoreCase("-process")) {
	             if (process == null) return false;	
		} else if (arg.equalsIgnoreCase("-instance")) {
	             if (instance == null) return false;	
		} else if (arg.equalsIgnoreCase("-schedule")) {
	             if (schedule == null) return false;	
		} else if (arg.equalsIgnoreCase("-profile")) {
	             if (profile == null) return false;	
		} else if (arg.equalsIgnoreCase("-repeat")) {
	             if (repeat == null) return false;	
		} else if (arg.equalsIgnoreCase("-hour")) {
	             if (hour == null) return false;	
		} else if (arg.equalsIgnoreCase("-minute")) {
	             if (minute == null) return false;	
		} else if (arg.equalsIgnoreCase("-occurrence")) {
	             if (occurrence == null) return false;	
		} else if (arg.equalsIgnoreCase("-date")) {
	             if (date == null) return false;	
		} else if (arg.equalsIgnoreCase("-time")) {
	             if (time == null) return false;	
		} else if (arg.equalsIgnoreCase("-restart")) {
	             if (restart == null) return false;	
		} else if (arg.equalsIgnoreCase("-configfile")) {
	             if (configfile == null) return false;	
		} else if (arg.equalsIgnoreCase("-dir")) {
	             // dir is never set by formckargs, so a command requiring -dir always fails this
	             // check.
	             if (dir == null) return false;	
		} else if (arg.equalsIgnoreCase("-user")) { 
	             // config connection  
                     if (configConnInfo != null) {
                         // During saveConfig the user was stored in configConnInfo by setUser, so
                         // that is where it is looked for.
                         if (configConnInfo.user == null) return false;
                     } else if (user == null) return false;	
		}
		
	 }


        // validate any properties with a leading '-'
        for (int j = 2; j < inputArgs.length; j+=2) {
            // Pairs are assumed, so a -password with no value shifts later flags onto odd
            // positions, where they are not checked.
            String oneArg = inputArgs[j];
            if (oneArg.startsWith("-")) {
                boolean isValidArg = args.contains(oneArg);
                boolean isValidOpt = options.contains(oneArg);               
                if (!isValidArg && !isValidOpt) {
                        return false;
                } 

            }
        }
 
           return true;
     }
	
     /**
      * Describes a command's required options (putArg), optional ones (putOption) and help lines.
      * Unknown names get a CommandType holding only the name.
      */
     CommandType commandInfo(String cmd) {
           CommandType info = new CommandType();
           info.putName(cmd);
           if (cmd.equals("getApplication")) {
                       info.putCommandDesc(Messages.getString("dwecommand.app_info"));
                       info.putArg("-app"); 
                       info.putOption("-connection");
           } else if (cmd.equals("getProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.getInstance"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-instance"); 
                       info.putOption("-connection");
           } else if (cmd.equals("getProcessInstanceLog")) {
                       info.putCommandDesc(Messages.getString("dwecommand.getInstanceLog"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-instance"); 
                       info.putArg("-dir"); 
                       info.putOption("-connection");
         
            } else if (cmd.equals("deleteProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.deleteinstance"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-instance"); 
                       info.putOption("-connection");
           } else if (cmd.equals("getProcessInstanceStatus")) {
                       info.putCommandDesc(Messages.getString("dwecommand.getinstancestatus"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-instance"); 
                       info.putOption("-connection");
           } else if (cmd.equals("getFailedProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.getfailedinstance"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-instance"); 
                       info.putOption("-connection");
           } else if (cmd.equals("stopProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.stopinstance"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-instance"); 
                       info.putOption("-connection");
           } else if (cmd.equals("getProcess")) {
                       info.putCommandDesc(Messages.getString("dwecommand.getprocess"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
	               info.putOption("-connection");
           } else if (cmd.equals("getProfile")) {
                       info.putCommandDesc(Messages.getString("dwecommand.getprofile"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-profile"); 
                       info.putOption("-connection");
           } else if (cmd.equals("delteProfile")) {
                       info.putCommandDesc(Messages.getString("dwecommand.deleteprofile"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-profile"); 
                       info.putOption("-connection");
           } else if (cmd.equals("createSchedule")) {
                       info.putCommandDesc(Messages.getString("dwecommand.createschedule"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-schedule"); 
		       info.putArg("-date");		
		       info.putArg("-time");		
	               info.putArg("-occurrence");			
		       info.putOption("-profile");
		       info.putOption("-repeat");
		       info.putOption("-hour");
		       info.putOption("-minute");			
                       info.putOption("-connection");

		       info.putDescription(Messages.getString("dwecommand.schedule_option"));
		       info.putDescription(Messages.getString("dwecommand.daily_schedule"));
		       info.putDescription(Messages.getString("dwecommand.schedule_hour_option"));
           } else if (cmd.equals("deleteSchedule")) {
                       info.putCommandDesc(Messages.getString("dwecommand.deleteSchedule"));
                       info.putArg("-schedule");
                       info.putOption("-connection");
           } else if (cmd.equals("getSchedule")) {
                       info.putCommandDesc(Messages.getString("dwecommand.getschedule"));
                       info.putArg("-schedule");
                       info.putOption("-connection");
           } else if (cmd.equals("startProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.startinstance"));
                       info.putArg("-app");
                       info.putArg("-process");
                       info.putOption("-instance");
                       info.putOption("-profile");
		       info.putOption("-connection");

		       info.putDescription(Messages.getString("dwecommand.startInstanceDesc"));

           } else if (cmd.equals("executeProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.executeinstance"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putOption("-instance"); 
                       info.putOption("-profile"); 
			info.putOption("-connection");

		       info.putDescription(Messages.getString("dwecommand.executeInstanceDesc"));
            } else if (cmd.equals("reExecuteFailedProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.executefailedinstance"));
                       info.putArg("-app"); 
                       info.putArg("-process"); 
                       info.putArg("-instance"); 
                       info.putOption("-restart");
			info.putOption("-connection");

		       info.putDescription(Messages.getString("dwecommand.executeFailedInstanceDesc"));
            } else if (cmd.equals("listProfile")) {
                       info.putCommandDesc(Messages.getString("dwecommand.listprofile"));
                       info.putOption("-app"); 
                       info.putOption("-format"); 
                       info.putOption("-size"); 
                       info.putOption("-connection");
           } else if (cmd.equals("listProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.listinstance"));
                       info.putOption("-app"); 
                       info.putOption("-process"); 
                       info.putOption("-size"); 
                       info.putOption("-days");
                       info.putOption("-format");
		       info.putOption("-connection");

		       info.putDescription(Messages.getString("dwecommand.listProcInstanceDesc"));
           } else if (cmd.equals("listApplication")) {
                       info.putCommandDesc(Messages.getString("dwecommand.listapplication"));
                       info.putOption("-format"); 
                       info.putOption("-size"); 
		       info.putOption("-connection");
           } else if (cmd.equals("listProcess")) {
                       info.putCommandDesc(Messages.getString("dwecommand.listprocess"));
                       info.putOption("-app"); 
                       info.putOption("-size"); 
                       info.putOption("-format"); 
		       info.putOption("-connection");
           } else if (cmd.equals("listFailedProcessInstance")) {
                       info.putCommandDesc(Messages.getString("dwecommand.listfailedinstance"));
                       info.putOption("-app"); 
                       info.putOption("-process"); 
                       info.putOption("-size"); 
                       info.putOption("-format");
		       info.putOption("-connection");
           } else if (cmd.equals("listSchedule")) {
                       info.putCommandDesc(Messages.getString("dwecommand.listproschedule"));
                       info.putOption("-app"); 
                       info.putOption("-process"); 
                       info.putOption("-size"); 
                       info.putOption("-format"); 
			info.putOption("-connection");
           } else if (cmd.equals("connect")) {
			    info.putCommandDesc(Messages.getString("dwecommand.connectserver"));
                            // checkArg has no branch for -hostname or -portnumber, so for connect
                            // they only act as allowed flags, and the default host and port apply
                            // when they are left out.
                            info.putArg("-hostname");
                            info.putArg("-portnumber");
                            info.putOption("-user");
                            info.putOption("-password");
			    info.putOption("-configfile");	
                            info.putOption("-connection");
                            info.putDescription(Messages.getString("dwecommand.connectDesc0"));
                            info.putDescription(Messages.getString("dwecommand.connectDesc1"));
		            info.putDescription(Messages.getString("dwecommand.connectDesc2"));
                            info.putDescription(Messages.getString("dwecommand.connectDesc3"));
                            info.putDescription(Messages.getString("dwecommand.connectDesc4"));
           } else if (cmd.equals("saveConfig")) {
                            info.putCommandDesc(Messages.getString("dwecommand.saveconfig"));
                            info.putArg("-hostname");
                            info.putArg("-portnumber");
                            info.putArg("-user");
			    info.putArg("-configfile");
                            info.putOption("-password");
		       info.putDescription(Messages.getString("dwecommand.password_prompt"));
                       info.putDescription(Messages.getString("dwecommand.hostname_default"));
		       info.putDescription(Messages.getString("dwecommand.portnumber_default"));
          
           } else if (cmd.equals("setDisplaySize")) {
                       info.putCommandDesc(Messages.getString("dwecommand.setwidth"));
                       // This entry replaces its own name with a message text after putName(cmd).
                       info.putName(Messages.getString("dwecommand.setListMaxSize"));
                       info.putArg("-size");
           } else if (cmd.equals("disconnect")) {
                       info.putOption("-connection");

	               info.putCommandDesc(Messages.getString("dwecommand.disconnectServer"));

           } else if (cmd.equals("listConnection")) {
	               info.putCommandDesc(Messages.getString("dwecommand.helpListConnection"));

           }

        

        return info;    
  } 


/**
 * Turn echo on or off at the terminal.
 * @param on whether echo should be on or off 
 */
public static void echo(boolean on) {
  // Runs stty through /bin/sh with the terminal as input, so it only works on Unix-like systems
  // with /dev/tty; failures are ignored.
  try {
    String[] cmd = new String[3];
    cmd[0] = "/bin/sh";
    cmd[1] = "-c";
    cmd[2] = "/bin/stty " + (on ? "echo" : "-echo") + " < /dev/tty";
    Process p = Runtime.getRuntime().exec(cmd);
    p.waitFor();
  } catch (IOException e) {
  } catch (InterruptedException er) {  
  }  
}  

/**
 * Echo is turned back on in finally, so a read error still leaves the terminal echoing.
 */
String readpswUNIX () {
    BufferedReader br = new BufferedReader(
         new InputStreamReader(System.in));
    String pass = null;
    try {
      echo(false);
      cmdLinePrintln(Messages.getString("dwecommand.password_enter"));
      pass = br.readLine();
    } catch (Exception e) {
        e.printStackTrace();
    }
    finally {
      echo(true);
    }
    return pass;
}

/**
 * True when the connection file for the current connection name exists; shell mode uses it as its
 * connected test.
 */
boolean conFileExisted() {
	   String conFile = getConnectionFile();
           File f = new File(conFile); 
	   try {
	      if (!f.exists()) return false;
		return true;
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	   return false;	
}

/**
 * new File never returns null, so this returns whether the current connection file exists.
 */
boolean isShellConnected() { 
	String conFile = getConnectionFile();
	File f = new File(conFile); 
	if (f != null) {
	    return f.exists();
	}
	return false;
}


    /**
     * Input line for the single-pass console run used when commandConsole is called with null.
     */
    String command = "";

    /**
     * Holds the last text passed to outputCommandResult so an embedding caller can read it.
     */
    protected String commandResult = "";

    public String getCommandResult() {
        return commandResult;
    }

    public void setCommand(String cmd) {
        command = cmd;
        // Clears the old result so a stale value is not read if the next command prints nothing.
        commandResult=null;
    }

    /**
     * Records the result, then prints it on the real terminal by swapping System.out for the one
     * call.
     */
    private void outputCommandResult(String result) {
        commandResult = result;
	System.setOut(stdout);
        System.out.println(result);
	System.setOut(tmpout);
    }

    private void cmdLinePrintln(String msg) {
      System.setOut(stdout);
      System.out.println(msg);
      System.setOut(tmpout);
    }

    private void cmdLinePrint(String msg) {
      System.setOut(stdout);
      System.out.print(msg);
      System.setOut(tmpout);
    }

/**
 * Console-mode connections keyed by their -connection name; the unnamed connection uses
 * defaultConnection as its key.
 */
HashMap<String,CLIConnection> conMap = new HashMap<String,CLIConnection>();
/**
 * The connection a connect is building; getters and setters prefer it until cleanArgs resets it
 * after the command.
 */
CLIConnection newConnection = null;
String defaultConnection="default_connection";

    /**
     * Host and port default to the same values as the outer fields.
     */
    class CLIConnection {
       String     id = null;
       String     hostname    = "localhost";
       String     port        = "9080";
       String     user        = null;
       String     rpassword   = null;
    }

    /**
     * A named connection counts as connected only when conMap has its entry; otherwise the
     * connected flag decides.
     */
    boolean isPromptConnected() {
       if (connection != null) {
	   CLIConnection con = conMap.get(connection);
	   if (con != null) {
	       return true;
	   }
	   return false;
       }
	return connected;
    }    

    /**
     * Lookup order: newConnection, then the conMap entry for the selected name or the default key,
     * then the plain field. The other three getters use the same order. configConnInfo is never
     * read here, unlike in the setters.
     */
    String getUser () {
	 String conId =defaultConnection;
	 if (connection != null) {
		conId = connection;
	 }
	if (newConnection != null) {
            return newConnection.user;
        }	
        CLIConnection con = conMap.get(conId);
	if (con != null) {
       		return con.user;
	}
	return user;
    } 
    
    String getRpassword () {
	 String conId =defaultConnection;
	 if (connection != null) {
		conId = connection;
	 }
	if (newConnection != null) {
            return newConnection.rpassword;
        }	
        CLIConnection con = conMap.get(conId);
	if (con != null) {
       		return con.rpassword;
	}
	return rpassword;
    } 


    String getHostname () {
	 String conId =defaultConnection;
	 if (connection != null) {
		conId = connection;
	 }
	if (newConnection != null) {
            return newConnection.hostname;
        }	
        CLIConnection con = conMap.get(conId);
	if (con != null) {
       		return con.hostname;
	}
	return hostname;
    } 

    String getPort () {
	 String conId =defaultConnection;
	 if (connection != null) {
		conId = connection;
	 }
	if (newConnection != null) {
            return newConnection.port;
        }	
        CLIConnection con = conMap.get(conId);
	if (con != null) {
       		return con.port;
	}
	return port;
    } 

    
    /**
     * Console mode checks the map and flag; shell mode checks for any file in the home directory
     * whose name contains the prefix.
     */
    boolean connectionExisted() {
	if (isPromptMode) { 
		if (conMap.size() <=0 && !connected) return false;
		return true;
	} else {
		return connConfigExisted(userHome);
	}

    }

    void displayConnections() {
	List<String> conNameList = new ArrayList<String>();
        if (isPromptMode) {	
		Set keySet = conMap.keySet();
		Iterator it = keySet.iterator();
		
		while (it.hasNext()) {
		   String conName = (String)it.next(); 
		   conNameList.add(conName);
		}
	} else {
            // A file named just the prefix is the default connection; others are named by what
            // follows the prefix and its dot, so dwe.config.prod lists as prod.
            File file = new File(userHome);
            File[] files = file.listFiles();
            if (files != null) {
            for (int i = 0; i < files.length; i++) {
                        if(files[i].isFile()) {
	                        String fn= files[i].getName();
                        	if (fn.indexOf(connConfigPrefix) !=-1) {
					if (connConfigPrefix.equalsIgnoreCase(fn)) {
						conNameList.add(defaultConnection);
					} else {
						String conName = fn.substring(connConfigPrefix.length()+1);
						conNameList.add(conName);
					}	
				}
			}
	    }
	    }

	}
	cmdLinePrintln("\n" + Messages.getString("dwecommand.ListConnections"));
        for (int j = 0; j < conNameList.size(); j++) {
		cmdLinePrintln(conNameList.get(j));
	}

    }

    /**
     * Scans only files directly in configDir and stops at the first name containing the prefix; an
     * unreadable directory gives false.
     */
    boolean connConfigExisted(String configDir) {
            File file = new File(configDir);
            File[] files = file.listFiles();
            if (files != null) {
            for (int i = 0; i < files.length; i++) {
                        if(files[i].isFile()) {
	                        String fn= files[i].getName();
                        	if (fn.indexOf(connConfigPrefix) !=-1) {
					 return true;
				}
			}
		}
	   }
	   return false;
    }
    /**
     * Writes go to configConnInfo during saveConfig, else to newConnection during connect, else to
     * the plain field. The other three setters follow the same order.
     */
    void setRpassword (String pswd) {
        if (configConnInfo != null ) {
             configConnInfo.rpassword = pswd;
        } else if (newConnection != null) {
             newConnection.rpassword = pswd;
        } else {
             rpassword = pswd;
        }    
    }
 
    void setPort (String pt) {
        if (configConnInfo != null ) {
             configConnInfo.port = pt;
        } else if (newConnection != null) {
             newConnection.port = pt;
        } else {
             port = pt;
        }    
    }
  
   void setHostname (String host) {
        if (configConnInfo != null ) {
             configConnInfo.hostname = host;
        } else if (newConnection != null) {
             newConnection.hostname = host;
        } else {
             hostname = host;
        }    
    }

    void setUser (String usr) {
        if (configConnInfo != null ) {
             configConnInfo.user = usr;
        } else if (newConnection != null) {
             newConnection.user = usr;
        } else {
             user = usr;
        }    
    }

}
