/*
 * Stand-in for the framework library and the HA library (the natives of
 * oracle.ops.mgmt.nativesystem.Native and oracle.ops.mgmt.has.ClusterUtilNative), which
 * cannot be had here. The Maven build compiles it into target/native under both library names.
 *
 * The cluster is this machine; its one node is named by gethostname(). Group membership lives
 * in a directory (env SRVM_STANDIN_DIR, default /tmp/srvm-standin): <dir>/<group>/<member>
 * holds "<port> <pid>", and a member is live while its pid is. A daemon's proxy address is
 * "<node>:<pid>" of the process that serves it. Failures set the result's status false with
 * a message as its OS string.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define MAX_MEMBERS 64
#define NAME_LEN 256
#define PATH_LEN 4096

extern char **environ;

static char s_group[NAME_LEN]; /* the group that initializeDaemon registered in */

static const char *standin_dir(void)
{
  const char *dir = getenv("SRVM_STANDIN_DIR");
  return (dir && *dir) ? dir : "/tmp/srvm-standin";
}

static void node_name(char *buf)
{
  if (gethostname(buf, NAME_LEN) != 0)
    strcpy(buf, "localhost");
  buf[NAME_LEN - 1] = 0;
}

static void get_str(JNIEnv *env, jstring s, char *buf, size_t len)
{
  buf[0] = 0;
  if (s == NULL)
    return;
  const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
  snprintf(buf, len, "%s", chars);
  (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void call_setter(JNIEnv *env, jobject result, const char *name, const char *value)
{
  jclass cls = (*env)->GetObjectClass(env, result);
  jmethodID mid = (*env)->GetMethodID(env, cls, name, "(Ljava/lang/String;)V");
  (*env)->CallVoidMethod(env, result, mid, value ? (*env)->NewStringUTF(env, value) : NULL);
}

/* Sets the status, and the message as OS string when there is one. */
static void set_status(JNIEnv *env, jobject result, int ok, const char *msg)
{
  jclass cls = (*env)->GetObjectClass(env, result);
  (*env)->CallVoidMethod(env, result, (*env)->GetMethodID(env, cls, "setStatus", "(Z)V"),
                         ok ? JNI_TRUE : JNI_FALSE);
  if (msg)
    call_setter(env, result, "setOSString", msg);
}

static void set_string(JNIEnv *env, jobject result, const char *value)
{
  call_setter(env, result, "setStringResult", value);
  set_status(env, result, 1, NULL);
}

static int pid_alive(long pid)
{
  return pid > 0 && pid <= 0x7fffffff && (kill((pid_t) pid, 0) == 0 || errno == EPERM);
}

/* 1 when <group>/<member> exists and its pid is live; its port goes to *port. */
static int member_live(const char *group, const char *member, int *port)
{
  char path[PATH_LEN];
  long pid = 0;
  int p = -1, ok;
  snprintf(path, sizeof path, "%s/%s/%s", standin_dir(), group, member);
  FILE *f = fopen(path, "r");
  if (!f)
    return 0;
  ok = fscanf(f, "%d %ld", &p, &pid) == 2 && pid_alive(pid);
  fclose(f);
  if (ok && port)
    *port = p;
  return ok;
}

static int by_name(const void *a, const void *b)
{
  return strcmp((const char *) a, (const char *) b);
}

/* The live members of a group, sorted by name; with drop set, dead entries are removed. */
static int list_members(const char *group, char names[][NAME_LEN], int drop)
{
  char path[PATH_LEN];
  struct dirent *e;
  int n = 0;
  snprintf(path, sizeof path, "%s/%s", standin_dir(), group);
  DIR *d = opendir(path);
  if (!d)
    return 0;
  while ((e = readdir(d)) != NULL)
  {
    if (e->d_name[0] == '.')
      continue;
    if (member_live(group, e->d_name, NULL))
    {
      if (n < MAX_MEMBERS)
        snprintf(names[n++], NAME_LEN, "%s", e->d_name);
    }
    else if (drop)
    {
      snprintf(path, sizeof path, "%s/%s/%s", standin_dir(), group, e->d_name);
      unlink(path);
    }
  }
  closedir(d);
  qsort(names, n, NAME_LEN, by_name);
  return n;
}

/* Writes <group>/<local node> with the port and the caller's pid; 0 on success. */
static int register_member(const char *group, int port, char *err)
{
  char path[PATH_LEN], node[NAME_LEN];
  node_name(node);
  mkdir(standin_dir(), 0777);
  snprintf(path, sizeof path, "%s/%s", standin_dir(), group);
  mkdir(path, 0777);
  snprintf(path, sizeof path, "%s/%s/%s", standin_dir(), group, node);
  FILE *f = fopen(path, "w");
  if (!f)
  {
    snprintf(err, PATH_LEN, "cannot register in group %s: %s: %s", group, path, strerror(errno));
    return -1;
  }
  fprintf(f, "%d %ld\n", port, (long) getpid());
  fclose(f);
  return 0;
}

static jobjectArray string_array(JNIEnv *env, char names[][NAME_LEN], int n)
{
  jobjectArray arr = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"),
                                            NULL);
  for (int i = 0; i < n; i++)
    (*env)->SetObjectArrayElement(env, arr, i, (*env)->NewStringUTF(env, names[i]));
  return arr;
}

/* The pid of an address "<node>:<pid>", or 0. */
static long address_pid(const char *address)
{
  const char *colon = strrchr(address, ':');
  return colon ? atol(colon + 1) : 0;
}

static void event_path(char *path)
{
  snprintf(path, PATH_LEN, "%s/.event", standin_dir());
}

/* ---- oracle.ops.mgmt.has.ClusterUtilNative ---- */

#define HAS(name) Java_oracle_ops_mgmt_has_ClusterUtilNative_##name

JNIEXPORT jstring JNICALL HAS(getLocalNodeName)(JNIEnv *env, jclass c, jobject result)
{
  char node[NAME_LEN];
  node_name(node);
  set_status(env, result, 1, NULL);
  return (*env)->NewStringUTF(env, node);
}

JNIEXPORT jobjectArray JNICALL HAS(getNodeNames)(JNIEnv *env, jclass c, jobject result)
{
  char node[1][NAME_LEN];
  node_name(node[0]);
  set_status(env, result, 1, NULL);
  return string_array(env, node, 1);
}

JNIEXPORT jstring JNICALL HAS(getHostName)(JNIEnv *env, jclass c, jobject result,
                                           jstring nodeName)
{
  char node[NAME_LEN], asked[NAME_LEN], msg[PATH_LEN];
  node_name(node);
  get_str(env, nodeName, asked, sizeof asked);
  if (strcmp(node, asked) != 0)
  {
    snprintf(msg, sizeof msg, "%s is not a node of this cluster", asked);
    set_status(env, result, 0, msg);
    return NULL;
  }
  set_status(env, result, 1, NULL);
  return (*env)->NewStringUTF(env, node);
}

/* Whether a group has a live member; a group that exists but can't be read is a failure. */
static jboolean group_live(JNIEnv *env, jobject result, jstring groupName)
{
  char group[NAME_LEN], names[MAX_MEMBERS][NAME_LEN], path[PATH_LEN], msg[PATH_LEN];
  get_str(env, groupName, group, sizeof group);
  snprintf(path, sizeof path, "%s/%s", standin_dir(), group);
  DIR *d = opendir(path);
  if (!d && errno != ENOENT)
  {
    snprintf(msg, sizeof msg, "cannot read group %s: %s", group, strerror(errno));
    set_status(env, result, 0, msg);
    return JNI_FALSE;
  }
  if (d)
    closedir(d);
  set_status(env, result, 1, NULL);
  return list_members(group, names, 0) > 0;
}

JNIEXPORT jboolean JNICALL HAS(checkClustDb)(JNIEnv *env, jclass c, jobject result,
                                             jstring groupName, jboolean b)
{
  return group_live(env, result, groupName);
}

JNIEXPORT jboolean JNICALL HAS(checkClustDbProxy)(JNIEnv *env, jclass c, jobject result,
                                                  jstring groupName, jboolean b)
{
  return group_live(env, result, groupName);
}

static jboolean instance_live(JNIEnv *env, jobject result, jstring groupName, jstring instName)
{
  char group[NAME_LEN], inst[NAME_LEN];
  get_str(env, groupName, group, sizeof group);
  get_str(env, instName, inst, sizeof inst);
  set_status(env, result, 1, NULL);
  return member_live(group, inst, NULL);
}

JNIEXPORT jboolean JNICALL HAS(checkInstance)(JNIEnv *env, jclass c, jobject result,
                                              jstring groupName, jstring instName, jboolean b)
{
  return instance_live(env, result, groupName, instName);
}

JNIEXPORT jboolean JNICALL HAS(checkInstanceProxy)(JNIEnv *env, jclass c, jobject result,
                                                   jstring groupName, jstring instName,
                                                   jboolean b)
{
  return instance_live(env, result, groupName, instName);
}

/* The port of the live member nodeName of a group, or -1 with a failure. */
static int member_port(JNIEnv *env, jobject result, jstring groupName, jstring nodeName)
{
  char group[NAME_LEN], node[NAME_LEN], msg[PATH_LEN];
  int port = -1;
  get_str(env, groupName, group, sizeof group);
  get_str(env, nodeName, node, sizeof node);
  if (!member_live(group, node, &port))
  {
    snprintf(msg, sizeof msg, "no live daemon of group %s on node %s", group, node);
    set_status(env, result, 0, msg);
    return -1;
  }
  set_status(env, result, 1, NULL);
  return port;
}

JNIEXPORT jint JNICALL HAS(getGSDPortNum)(JNIEnv *env, jclass c, jobject result,
                                          jstring groupName, jstring nodeName, jboolean b)
{
  return member_port(env, result, groupName, nodeName);
}

JNIEXPORT jint JNICALL HAS(getGSDPortNumProxy)(JNIEnv *env, jclass c, jobject result,
                                               jstring groupName, jstring nodeName, jboolean b)
{
  return member_port(env, result, groupName, nodeName);
}

static jobjectArray live_daemons(JNIEnv *env, jobject result, jstring groupName, int drop)
{
  char group[NAME_LEN], names[MAX_MEMBERS][NAME_LEN];
  get_str(env, groupName, group, sizeof group);
  int n = list_members(group, names, drop);
  set_status(env, result, 1, NULL);
  return string_array(env, names, n);
}

JNIEXPORT jobjectArray JNICALL HAS(getLiveDaemons)(JNIEnv *env, jclass c, jobject result,
                                                   jstring groupName, jboolean b)
{
  return live_daemons(env, result, groupName, 0);
}

JNIEXPORT jobjectArray JNICALL HAS(getLiveDaemonsProxy)(JNIEnv *env, jclass c, jobject result,
                                                        jstring groupName, jboolean b,
                                                        jstring serverAddress)
{
  char address[NAME_LEN], msg[PATH_LEN];
  get_str(env, serverAddress, address, sizeof address);
  if (!pid_alive(address_pid(address)))
  {
    snprintf(msg, sizeof msg, "no daemon is serving at address %s", address);
    set_status(env, result, 0, msg);
    return NULL;
  }
  return live_daemons(env, result, groupName, 0);
}

static void reg_in_group(JNIEnv *env, jobject result, jstring groupName, jint port)
{
  char group[NAME_LEN], err[PATH_LEN];
  get_str(env, groupName, group, sizeof group);
  if (register_member(group, port, err) == 0)
    set_status(env, result, 1, NULL);
  else
    set_status(env, result, 0, err);
}

JNIEXPORT void JNICALL HAS(regInGroup)(JNIEnv *env, jclass c, jobject result,
                                       jstring groupName, jint port, jboolean b)
{
  reg_in_group(env, result, groupName, port);
}

JNIEXPORT void JNICALL HAS(regInGroupProxy)(JNIEnv *env, jclass c, jobject result,
                                            jstring groupName, jint port, jboolean b)
{
  reg_in_group(env, result, groupName, port);
}

JNIEXPORT void JNICALL HAS(pollCSSGroupProxy)(JNIEnv *env, jclass c, jobject result,
                                              jstring groupName)
{
  live_daemons(env, result, groupName, 1);
}

JNIEXPORT jobjectArray JNICALL HAS(get9iDaemonsProxy)(JNIEnv *env, jclass c, jobject result,
                                                      jstring groupName)
{
  return live_daemons(env, result, groupName, 0);
}

JNIEXPORT jstring JNICALL HAS(initializeGSDProxy)(JNIEnv *env, jclass c, jobject result,
                                                  jstring serverAddress)
{
  char node[NAME_LEN], address[PATH_LEN];
  node_name(node);
  snprintf(address, sizeof address, "%s:%ld", node, (long) getpid());
  set_status(env, result, 1, NULL);
  return (*env)->NewStringUTF(env, address);
}

JNIEXPORT void JNICALL HAS(terminateProxy)(JNIEnv *env, jclass c, jobject result,
                                           jstring serverAddress)
{
  char address[NAME_LEN], msg[PATH_LEN];
  get_str(env, serverAddress, address, sizeof address);
  long pid = address_pid(address);
  if (pid_alive(pid) && kill((pid_t) pid, SIGTERM) == 0)
  {
    set_status(env, result, 1, NULL);
    return;
  }
  snprintf(msg, sizeof msg, "no daemon is serving at address %s", address);
  set_status(env, result, 0, msg);
}

/* ---- oracle.ops.mgmt.nativesystem.Native ---- */

#define NAT(name) Java_oracle_ops_mgmt_nativesystem_Native_##name

JNIEXPORT void JNICALL NAT(getRDBMSVersion)(JNIEnv *env, jclass c, jobject result)
{
  set_string(env, result, STANDIN_VERSION);
}

/* The environment as name=value lines. */
JNIEXPORT void JNICALL NAT(getEnvironment)(JNIEnv *env, jclass c, jstring ignore, jobject result)
{
  size_t len = 1;
  for (char **e = environ; *e; e++)
    len += strlen(*e) + 1;
  char *buf = calloc(len, 1);
  for (char **e = environ; *e; e++)
  {
    strcat(buf, *e);
    if (e[1])
      strcat(buf, "\n");
  }
  set_string(env, result, buf);
  free(buf);
}

JNIEXPORT void JNICALL NAT(initSRVMCtx)(JNIEnv *env, jclass c, jobject result)
{
  char msg[PATH_LEN];
  if (mkdir(standin_dir(), 0777) == 0 || errno == EEXIST)
  {
    set_status(env, result, 1, NULL);
    return;
  }
  snprintf(msg, sizeof msg, "cannot create %s: %s", standin_dir(), strerror(errno));
  set_status(env, result, 0, msg);
}

JNIEXPORT void JNICALL NAT(initializeDaemon)(JNIEnv *env, jclass c, jstring groupName,
                                             jint port, jobject result)
{
  reg_in_group(env, result, groupName, port);
  get_str(env, groupName, s_group, sizeof s_group);
}

/* The live members of the group, separated by spaces. */
JNIEXPORT jstring JNICALL NAT(getLiveDaemon)(JNIEnv *env, jclass c, jstring groupName)
{
  char group[NAME_LEN], names[MAX_MEMBERS][NAME_LEN], list[MAX_MEMBERS * NAME_LEN] = "";
  get_str(env, groupName, group, sizeof group);
  int n = list_members(group, names, 0);
  for (int i = 0; i < n; i++)
  {
    if (i > 0)
      strcat(list, " ");
    strcat(list, names[i]);
  }
  return (*env)->NewStringUTF(env, list);
}

/* "true" as string result when the caller's member is the coordinator of its group. */
JNIEXPORT void JNICALL NAT(checkCoordinator)(JNIEnv *env, jclass c, jobject result)
{
  char node[NAME_LEN], names[MAX_MEMBERS][NAME_LEN];
  if (!s_group[0])
  {
    set_status(env, result, 0, "the daemon is not initialized");
    return;
  }
  node_name(node);
  int n = list_members(s_group, names, 0);
  set_string(env, result, (n > 0 && strcmp(names[0], node) == 0) ? "true" : "false");
}

JNIEXPORT void JNICALL NAT(getGSDPortNum)(JNIEnv *env, jclass c, jstring groupName,
                                          jstring nodeName, jobject result)
{
  char port[32];
  int p = member_port(env, result, groupName, nodeName);
  if (p < 0)
    return;
  snprintf(port, sizeof port, "%d", p);
  set_string(env, result, port);
}

JNIEXPORT jstring JNICALL NAT(getNodeName)(JNIEnv *env, jclass c)
{
  char node[NAME_LEN];
  node_name(node);
  return (*env)->NewStringUTF(env, node);
}

JNIEXPORT void JNICALL NAT(getCoordinatorName)(JNIEnv *env, jclass c, jstring groupName,
                                               jobject result)
{
  char group[NAME_LEN], names[MAX_MEMBERS][NAME_LEN], msg[PATH_LEN];
  get_str(env, groupName, group, sizeof group);
  if (list_members(group, names, 0) > 0)
  {
    set_string(env, result, names[0]);
    return;
  }
  snprintf(msg, sizeof msg, "group %s has no live member", group);
  set_status(env, result, 0, msg);
}

/* Drops the dead members of every group. */
JNIEXPORT void JNICALL NAT(updateBitMap)(JNIEnv *env, jclass c, jobject result)
{
  char names[MAX_MEMBERS][NAME_LEN];
  struct dirent *e;
  DIR *d = opendir(standin_dir());
  if (d)
  {
    while ((e = readdir(d)) != NULL)
      if (e->d_name[0] != '.')
        list_members(e->d_name, names, 1);
    closedir(d);
  }
  set_status(env, result, 1, NULL);
}

JNIEXPORT jstring JNICALL NAT(checkInstance)(JNIEnv *env, jclass c, jstring dbName,
                                             jstring instName)
{
  char group[NAME_LEN], inst[NAME_LEN];
  get_str(env, dbName, group, sizeof group);
  get_str(env, instName, inst, sizeof inst);
  return (*env)->NewStringUTF(env, member_live(group, inst, NULL) ? "true" : "false");
}

JNIEXPORT jstring JNICALL NAT(checkOPS)(JNIEnv *env, jclass c, jstring groupName)
{
  char group[NAME_LEN], names[MAX_MEMBERS][NAME_LEN];
  get_str(env, groupName, group, sizeof group);
  return (*env)->NewStringUTF(env, list_members(group, names, 0) > 0 ? "true" : "false");
}

/* Leaves the mask, the string result, in <dir>/.event for waitForEvent. */
JNIEXPORT void JNICALL NAT(postEvent)(JNIEnv *env, jclass c, jobject eventMask)
{
  char path[PATH_LEN], tmp[PATH_LEN + 8], mask[NAME_LEN];
  jclass cls = (*env)->GetObjectClass(env, eventMask);
  jmethodID mid = (*env)->GetMethodID(env, cls, "getStringResult", "()Ljava/lang/String;");
  get_str(env, (jstring) (*env)->CallObjectMethod(env, eventMask, mid), mask, sizeof mask);
  mkdir(standin_dir(), 0777);
  event_path(path);
  snprintf(tmp, sizeof tmp, "%s.%ld", path, (long) getpid());
  FILE *f = fopen(tmp, "w");
  if (!f || fputs(mask, f) < 0 || fclose(f) != 0 || rename(tmp, path) != 0)
  {
    snprintf(tmp, sizeof tmp, "cannot post the event: %s", strerror(errno));
    set_status(env, eventMask, 0, tmp);
    return;
  }
  set_status(env, eventMask, 1, NULL);
}

/* Waits until an event is posted and takes its mask as the string result. */
JNIEXPORT void JNICALL NAT(waitForEvent)(JNIEnv *env, jclass c, jobject returnMask)
{
  char path[PATH_LEN], mask[NAME_LEN];
  FILE *f;
  event_path(path);
  while ((f = fopen(path, "r")) == NULL)
    usleep(100000);
  size_t n = fread(mask, 1, sizeof mask - 1, f);
  mask[n] = 0;
  fclose(f);
  unlink(path);
  set_string(env, returnMask, mask);
}
