/*
 * Collects absolute paths, option strings and separators for Unix commands as interface constants;
 * NativeSystem implements this interface so its code, such as isCmdScv, uses them unqualified, and
 * sPlatform reads PING_ARGS through the interface name. Options that sit between other text carry
 * their own leading and trailing spaces so callers can concatenate them directly.
 */
package oracle.ops.mgmt.nativesystem;

public interface sUnixCommands {

  // Different shell types

  public static final String SH = "/usr/bin/sh";
  public static final String KSH = "/usr/bin/ksh";

  // Ssh command and options
  public static final String SSH_CMD = "/usr/bin/ssh";
  /**
   * isCmdScv keeps only the text after the last '/' of SSH_CMD and this value, so a command
   * matches by its base name and then must exist as a regular file at the path found in the
   * command.
   */
  public static final String SCP_CMD = "/usr/bin/scp";

  /**
   * Each option string starts and ends with a space so several can be appended after the ssh
   * command without extra separators.
   */
  public static final String NO_FALLBACK_TO_RSH = " -o FallBackToRsh=no ";
  public static final String NO_PW_AUTHENTICATION = " -o PasswordAuthentication=no ";
  public static final String STRICT_HOST_KEY_CHECKING = " -o StrictHostKeyChecking=yes ";
  public static final String NUM_PW_PROMPTS = " -o NumberOfPasswordPrompts=0 ";

  // Remote Shell - support rsh & rcp

  public static final String RSH_CMD = "/usr/bin/rsh";
  public static final String RCP_CMD = "/usr/bin/rcp";

  // File commands

  public static final String CP = "/usr/bin/cp -p"; //not recursive

  public static final String MV = "/usr/bin/mv -f";

  public static final String RM = "/usr/bin/rm -f"; //not recursive

  public static final String MKDIR = "/usr/bin/mkdir -p";

  // not recursive
  public static final String RMDIR = "/usr/bin/rmdir ";

  public static final String RMDIRP =
      "/usr/bin/rmdir -p -s";

  /**
   * Unlike RMDIR and RMDIRP, this removes non-empty trees.
   */
  public static final String RMDIRRECURSE =
      "/usr/bin/rm -rf";
  public static final String LN =
      "/usr/bin/ln -fs";

  public static final String CAT =
      "/usr/bin/cat";

  public static final String DF = "/usr/bin/df -k";

  public static final String TRUE = "/usr/bin/true";

  public static final String CHMOD = "/usr/bin/chmod";

  public static final String LIBRARY_PATH = "LD_LIBRARY_PATH";

  // Cpio

  public static final String CPIO_OAC = "/usr/bin/cpio -oac";

  public static final String CPIO_IDMUC =
      "/usr/bin/cpio -idmuc";

  // Other Relative Paths, Shell Commands etc...

  public static final String CD = "cd";
  public static final String ROOT_DIR = "/";

  // Hostname Retrieval

  public static final String HOSTNAME_CMD = "/usr/bin/hostname";
  public static final String SUN_CLUSTER_INFO_UTL =
      "/usr/cluster/bin/scha_cluster_get";
  public static final String SUN_PRIVATELINK_NAME_OPT =
      " -O PRIVATELINK_HOSTNAME_NODE ";
  public static final String ORCL_CLUSTER_INFO_UTL =
      "/opt/ORCLcluster/bin/clspvtname";
  public static final String ORCL_PRIVATELINK_NAME_OPT =
      " -n ";

  // Ping Command

  public static final String PING_CMD = "/usr/sbin/ping ";

  /**
   * getPingCmdArgs prepends this single space to the node name, then appends a space and the
   * timeout.
   */
  public static final String PING_ARGS = " ";

  // Tar Command

  public static final String TAR_CMD = "/usr/bin/tar";
  public static final String TAR_ARGS_CF = "cf";
  public static final String TAR_ARGS_XF = "xf";
  public static final String TAR_ARG_X = "X";
  public static final String TAR_ARG_I = "-I";
  public static final String TAR_ARG_P = "p";

  // Cmd and Pipe

  public static final String CMD_SEP = " ";
  /**
   * Also used in the regex character class of isCmdScv, where '|' is literal.
   */
  public static final String CMD_PIPE = "|";

  public static final String XARGS_CMD = "/usr/bin/xargs";

  // List Cmd

  public static final String LS = "/usr/bin/ls";
  /**
   * Like the ssh options, LS_1A_OPT and SORT_OPT carry surrounding spaces for direct concatenation
   * with LS and SORT_CMD.
   */
  public static final String LS_1A_OPT = " -1A ";

  public static final String SORT_CMD = "/usr/bin/sort";
  public static final String SORT_OPT = " -u ";

  public static final String UMASK = "umask";

  public static final String CHGRP = "/bin/chgrp";

}
