/*
 * Tracks one background task's lifecycle, progress, text, messages and results, and lets other
 * threads block until something changes. The constructor binds a Process subclass to the notifier.
 * start runs it on a new thread and run runs it on the caller's thread; either way
 * Process.runProcess ends by calling done or cancelled. The progress, message and result setters,
 * and both end states, call notifyAboutChange, which wakes threads parked in waitForChange or
 * waitUntilFinished. Cancelling is cooperative: tryToCancel only raises a flag, which the task
 * polls through cancelIfRequested, which throws ProgressCancelledException.
 */
package com.eldatra.common.informant;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Throwables;
import com.eldatra.common.util.misc.Fetch;
import com.eldatra.common.util.misc.IntList;
import com.eldatra.common.util.swing.Windows;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;

public class ProgressNotifier {
    /**
     * Status values. isFinished treats only CANCELLED and DONE as terminal, and getStatusAsString
     * throws for any value outside these five.
     */
    public final static int NOT_STARTED = 0;
    public final static int RUNNING = 1;
    public final static int CANCEL_REQUESTED = 2;
    public final static int CANCELLED = 3;
    public final static int DONE = 4;

    /**
     * Message type codes, stored as given in m_messageTypes; addMessage(Object) records CUSTOM.
     */
    public final static int CUSTOM = 0;
    public final static int INFORMATION = 1;
    public final static int WARNING = 2;
    public final static int ERROR = 4;

    private Process m_process;
    private Informant m_informant;

    private int m_status = NOT_STARTED;

    private int m_maxProgress;
    private int m_currentProgress;
    private String m_progressText;
    /**
     * m_messages and m_messageTypes are appended together in addMessage, so index i of each
     * describes the same message.
     */
    private List m_messages;
    private IntList m_messageTypes;
    private List m_results;

    private JProgressBar m_progressBar;

    /**
     * The status lock guards m_status and the writes of m_cancelRequested; the other lock is only
     * the monitor for wait/notifyAll.
     */
    private Object m_statusLock = new Object();
    private Object m_waitForChangeLock = new Object();

    /**
     * Set only by tryToCancel while RUNNING; cleared again by done and cancelled.
     */
    private boolean m_cancelRequested;

    /**
     * Returns null when there is neither a screen nor a file destination. With a screen it also
     * builds, centres and shows a 700x500 InformantFrame before returning.
     */
    public static Informant buildInformant(boolean logToScreen, String logFileName) {
        Informant inf;

        if (!logToScreen && logFileName == null) {
            return null;
        }

        inf = new Informant();
        inf.setDisplayOnConsole(logToScreen);
        inf.setPrependDate(false);
        inf.setPrependTime(true);

        if (logToScreen) {
            Windows.setFetchLookAndFeel();

            InformantFrame frame = new InformantFrame(true, true);
            frame.setSize(700, 500);
            Windows.centerOnScreen(frame);
            inf.setDestinationToInformantFrame(frame);
            frame.setVisible(true);
        }

        if (logFileName == null) {
            inf.setWriteToFile(false);
        } else {
            inf.setWriteToFile(true);
            inf.setLogFile(logFileName);
        }

        return inf;
    }

    public String getStatusAsString(int status) {
        switch (status) {
            case CANCEL_REQUESTED:
                return "Cancel Requested";
            case NOT_STARTED:
                return "Not Started";
            case RUNNING:
                return "Running";
            case CANCELLED:
                return "Cancelled";
            case DONE:
                return "Done";
            default:
                throw new FetchRuntimeException("Invalid status: '" + status + "'");
        }
    }

    public ProgressNotifier(Process process, boolean logToScreen, String logFileName) {
        this(process, null, logToScreen, logFileName);
    }

    public ProgressNotifier(Process process, Informant informant) {
        this(process, informant, false, null);
    }

    /**
     * When an informant is passed, logToScreen and logFileName are ignored. Binding the process
     * comes last, so the process never sees a half-built notifier; a null process fails here with
     * NullPointerException.
     */
    private ProgressNotifier(Process process, Informant informant, boolean logToScreen,
        String logFileName) {
        m_messages = new ArrayList();
        m_messageTypes = new IntList();
        m_results = new ArrayList();

        // Because the maximum starts at 1, calling done before any setMaxProgress still moves
        // progress from 0 to 1.
        m_maxProgress = 1;
        m_currentProgress = 0;
        m_progressText = "";
        m_cancelRequested = false;

        if (informant != null) {
            m_informant = informant;
        } else {
            m_informant = buildInformant(logToScreen, logFileName);
        }

        m_progressBar = null;

        // The progress bar is wired only when the informant shows a frame that includes one;
        // otherwise m_progressBar stays null and only the counters change.
        if ((m_informant != null) && m_informant.isDisplayOnConsole()) {
            InformantFrame informantFrame;

            informantFrame = m_informant.getInformantFrame();

            if ((informantFrame != null) && informantFrame.includeProgressBar()) {
                m_progressBar = informantFrame.getProgressBar();
                m_progressBar.setValue(m_currentProgress);
                m_progressBar.setStringPainted(true);
            }
        }

        m_process = process;
        m_process.setProgressNotifier(this);
    }

    protected void setMaxProgress(int maxProgress) {
        m_maxProgress = maxProgress;

        if (getProgressBar() != null) {
            getProgressBar().setMaximum(m_maxProgress);
        }

        notifyAboutChange();
    }

    protected void incrementCurrentProgress() {
        incrementCurrentProgress(1);
    }

    /**
     * No clamping: a negative or oversized increment is applied as is to the counter and the bar.
     */
    protected void incrementCurrentProgress(int increment) {
        m_currentProgress += increment;

        if (getProgressBar() != null) {
            getProgressBar().setValue(m_currentProgress);
        }

        notifyAboutChange();
    }

    protected void setProgressText(String progressText) {
        m_progressText = progressText;
        notifyAboutChange();
    }

    protected void addMessage(Object message) {
        addMessage(CUSTOM, message);
    }

    /**
     * In development mode a Throwable's stack trace also goes to stderr. The message is echoed to
     * the informant when there is one.
     */
    protected void addMessage(int type, Object message) {
        if (Fetch.isInDevelopmentMode() && (message instanceof Throwable)) {
            String msg = Throwables.getStackTraceAsString((Throwable) message);
            System.err.println(msg);
        }

        m_messages.add(message);
        m_messageTypes.add(type);

        if (getInformant() != null) {
            getInformant().println(message);
        }

        notifyAboutChange();
    }

    protected void addResult(Object message) {
        m_results.add(message);
        notifyAboutChange();
    }

    /**
     * Status becomes DONE first, and then progress jumps to the maximum. For example, with max 10
     * and current 7 the increment is 3, current becomes 10, and that increment also fires the
     * notification that wakes waiters.
     */
    protected void done() {
        synchronized (m_statusLock) {
            m_cancelRequested = false;  // Clears a cancel request that was not acted on.
            m_status = DONE;
        }

        incrementCurrentProgress(m_maxProgress - m_currentProgress);
    }

    /**
     * Progress stays where the task stopped; only the status changes.
     */
    protected void cancelled() {
        synchronized (m_statusLock) {
            m_cancelRequested = false;  // Clears the pending cancel request.
            m_status = CANCELLED;
        }

        notifyAboutChange();
    }

    public Informant getInformant() {
        return m_informant;
    }

    public JProgressBar getProgressBar() {
        return m_progressBar;
    }

    /**
     * Status is set to RUNNING before the thread starts, so a tryToCancel issued right after start
     * already takes effect.
     */
    public void start() {
        Runnable r;
        Thread t;

        r = new Runnable() {
            public void run() {
                m_process.runProcess();
                notifyAboutChange();
            }
        };

        synchronized (m_statusLock) {
            m_status = RUNNING;
        }

        t = new Thread(r, "ProgressNotifier.Process");
        t.start();
    }

    /**
     * Runs the task on the calling thread and returns only after it has finished.
     */
    public void run() {
        synchronized (m_statusLock) {
            m_status = RUNNING;
        }

        m_process.runProcess();
        notifyAboutChange();
    }

    // Used to run the associated progress handler process.
    public abstract static class Process {
        /**
         * Set by the ProgressNotifier constructor. Every delegating method below depends on it.
         */
        private ProgressNotifier m_progressNotifier;

        // The actual progress handling logic is in this abstract method:
        protected abstract void run() throws ProgressCancelledException;

        /**
         * There are three outcomes. Normal return gives DONE. ProgressCancelledException is
         * recorded as a message and gives CANCELLED. Any other Throwable is recorded as a CUSTOM
         * message and still gives DONE, so DONE alone does not mean success.
         */
        private final void runProcess() {
            try {
                run();
                m_progressNotifier.done();
            } catch (ProgressCancelledException e) {
                m_progressNotifier.addMessage(e);
                m_progressNotifier.cancelled();
            } catch (Throwable t) {
                m_progressNotifier.addMessage(t);
                m_progressNotifier.done();
            }
        }

        private final void setProgressNotifier(ProgressNotifier progressNotifier) {
            m_progressNotifier = progressNotifier;
        }

        public final Informant getInformant() {
            return m_progressNotifier.getInformant();
        }

        public final void setMaxProgress(int maxProgress) {
            m_progressNotifier.setMaxProgress(maxProgress);
        }

        public final void incrementCurrentProgress() {
            m_progressNotifier.incrementCurrentProgress();
        }

        public final void incrementCurrentProgress(int increment) {
            m_progressNotifier.incrementCurrentProgress(increment);
        }

        public final int getCurrentProgress() {
            return m_progressNotifier.getCurrentProgress();
        }

        public final void addMessage(Object message) {
            m_progressNotifier.addMessage(message);
        }

        public final void addResult(Object result) {
            m_progressNotifier.addResult(result);
        }

        public final boolean isCancelRequested() {
            return m_progressNotifier.isCancelRequested();
        }

        /**
         * The task's poll point: it must call this to turn a requested cancel into an actual stop.
         */
        public final void cancelIfRequested() throws ProgressCancelledException {
            if (isCancelRequested()) {
                throw new ProgressCancelledException(this);
            }
        }
    }

    private void notifyAboutChange() {
        synchronized (m_waitForChangeLock) {
            m_waitForChangeLock.notifyAll();
        }
    }

    public void waitUntilFinished() {
        waitUntilFinished(0);
    }

    /**
     * The loop re-checks isFinished after every wake-up, so the timeout bounds each single wait,
     * not the total. Status is changed before the notify, under a lock this thread holds while
     * checking, so a finishing notify cannot slip in between the check and the wait.
     */
    public void waitUntilFinished(long timeout) {
        synchronized (m_waitForChangeLock) {
            while (!isFinished()) {
                waitForChange(timeout);
            }
        }
    }

    public void waitForChange() {
        waitForChange(0);
    }

    /**
     * Returns at once if the task has already finished. Otherwise it returns after any
     * notification, timeout or spurious wake-up, and an interrupt is swallowed and treated like a
     * wake-up.
     */
    public void waitForChange(long timeout) {
        synchronized (m_waitForChangeLock) {
            if (!isFinished()) {
                try {
                    m_waitForChangeLock.wait(timeout);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public int getStatus() {
        synchronized (m_statusLock) {
            return m_status;
        }
    }

    public String getStatusAsString() {
        synchronized (m_statusLock) {
            return getStatusAsString(m_status);
        }
    }

    public boolean isFinished() {
        synchronized (m_statusLock) {
            return (m_status == CANCELLED) || (m_status == DONE);
        }
    }

    public int getMaxProgress() {
        return m_maxProgress;
    }

    public int getCurrentProgress() {
        return m_currentProgress;
    }

    public String getProgressText() {
        return m_progressText;
    }

    /**
     * Returns the internal list itself, so callers see messages added later.
     */
    public List getMessages() {
        return m_messages;
    }

    public IntList getMessageTypes() {
        return m_messageTypes;
    }

    public List getResults() {
        return m_results;
    }

    /**
     * Read without the status lock.
     */
    public boolean isCancelRequested() {
        return m_cancelRequested;
    }

    /**
     * Has no effect unless the status is RUNNING. It does not wake waiters, and the task stops
     * only when it next polls.
     */
    public void tryToCancel() {
        synchronized (m_statusLock) {
            if (m_status == RUNNING) {
                m_cancelRequested = true;
                m_status = CANCEL_REQUESTED;
            }
        }
    }
}
