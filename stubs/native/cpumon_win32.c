/*
 * Stand-in for the cpumon_win32 native library of com.eldatra.common.system.OsdCpuMon, which was
 * built for Windows and cannot be had here. It carries the WIN32 library's name, as the code asks
 * for it, and computes both figures on this machine, from /proc and the process's CPU-time clock:
 *  - the system's busy share, in percent, since the previous call (since boot on the first);
 *  - this process's CPU use, in percent of one processor, since the previous call (since the
 *    process started on the first). OsdCpuMon divides it by the number of processors.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static unsigned long long s_previousTotal = 0;
static unsigned long long s_previousIdle = 0;
static double s_previousProcessSeconds = -1;
static double s_previousWallSeconds = 0;

static int readSystemTimes(unsigned long long *total, unsigned long long *idle)
{
	unsigned long long values[10] = {0};
	FILE *file = fopen("/proc/stat", "r");
	if (file == NULL) {
		return 0;
	}
	int count = fscanf(file, "cpu %llu %llu %llu %llu %llu %llu %llu %llu %llu %llu", &values[0], &values[1],
		&values[2], &values[3], &values[4], &values[5], &values[6], &values[7], &values[8], &values[9]);
	fclose(file);
	if (count < 4) {
		return 0;
	}
	*total = 0;
	/* guest time (fields 9 and 10) is already counted in user time */
	for (int i = 0; i < 8 && i < count; i++) {
		*total += values[i];
	}
	*idle = values[3] + (count > 4 ? values[4] : 0);
	return 1;
}

/*
 * This process's CPU time, from a clock as precise as the wall clock (not the whole clock ticks of
 * /proc/self/stat), and its age, in seconds.
 */
static int readProcessTimes(double *cpuSeconds, double *ageSeconds)
{
	char buffer[1024];
	FILE *file = fopen("/proc/self/stat", "r");
	if (file == NULL) {
		return 0;
	}
	size_t length = fread(buffer, 1, sizeof(buffer) - 1, file);
	fclose(file);
	buffer[length] = '\0';
	/* the fields after the command name, which is in parentheses, start with the state (field 3) */
	char *fields = strrchr(buffer, ')');
	unsigned long long starttime;
	if (fields == NULL || sscanf(fields + 2,
			"%*c %*d %*d %*d %*d %*d %*u %*u %*u %*u %*u %*u %*u %*d %*d %*d %*d %*d %*d %llu",
			&starttime) != 1) {
		return 0;
	}
	double ticks = (double) sysconf(_SC_CLK_TCK);
	double uptime = 0;
	file = fopen("/proc/uptime", "r");
	if (file == NULL || fscanf(file, "%lf", &uptime) != 1) {
		if (file != NULL) {
			fclose(file);
		}
		return 0;
	}
	fclose(file);
	struct timespec cpu;
	clock_gettime(CLOCK_PROCESS_CPUTIME_ID, &cpu);
	*cpuSeconds = cpu.tv_sec + cpu.tv_nsec / 1e9;
	*ageSeconds = uptime - starttime / ticks;
	return 1;
}

static double wallSeconds(void)
{
	struct timespec now;
	clock_gettime(CLOCK_MONOTONIC, &now);
	return now.tv_sec + now.tv_nsec / 1e9;
}

JNIEXPORT jint JNICALL Java_com_eldatra_common_system_OsdCpuMon_nativeGetSystemCpuUsagePct(JNIEnv *env, jclass type)
{
	unsigned long long total, idle;
	if (!readSystemTimes(&total, &idle)) {
		return -1;
	}
	unsigned long long deltaTotal = total - s_previousTotal;
	unsigned long long deltaIdle = idle - s_previousIdle;
	s_previousTotal = total;
	s_previousIdle = idle;
	if (deltaTotal == 0) {
		return 0;
	}
	return (jint) (100 * (deltaTotal - deltaIdle) / deltaTotal);
}

JNIEXPORT jint JNICALL Java_com_eldatra_common_system_OsdCpuMon_nativeGetThisProcessCpuUsagePct(JNIEnv *env, jclass type)
{
	double cpuSeconds, ageSeconds;
	if (!readProcessTimes(&cpuSeconds, &ageSeconds)) {
		return -1;
	}
	double now = wallSeconds();
	double cpu, wall;
	if (s_previousProcessSeconds < 0) {
		cpu = cpuSeconds;
		wall = ageSeconds;
	} else {
		cpu = cpuSeconds - s_previousProcessSeconds;
		wall = now - s_previousWallSeconds;
	}
	s_previousProcessSeconds = cpuSeconds;
	s_previousWallSeconds = now;
	if (wall <= 0) {
		return 0;
	}
	return (jint) (100 * cpu / wall + 0.5);
}
