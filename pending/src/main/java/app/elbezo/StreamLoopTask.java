/*
 * Runnable with two jobs on a ElbeZo session, selected by mode. Mode 0 keeps pulling the stream
 * until the session is closed. Each pass either downloads HLS segments or reads the direct .ts
 * stream, turns any throwable into a Failure value, and tallies a readable reason for each drop.
 * It then backs off and retries. When the loop ends, it closes the current output under the
 * session lock and wakes the waiters. Any other mode waits briefly and then deletes the session's
 * directory.
 */
package app.elbezo;

import app.compose.internal.Formatter;
import core.Failure;
import core.Results;
import core.Unit;
import fileio.FileUtils;
import support.ResultUtils;
import text.StringUtils;

import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

public final class StreamLoopTask implements Runnable {
    public final int mode;
    public final ElbeZo session;

    public StreamLoopTask(ElbeZo elbeZo, int i) {
        this.mode = i;
        this.session = elbeZo;
    }

    @Override
    public final void run() {
        Object outcome;
        switch (this.mode) {
            case 0:
                ElbeZo elbeZo = this.session;
                byte[] buffer = new byte[65536];
                int retries = 0;
                int directFailures = 0;
                boolean hlsFailed = false;
                while (!elbeZo.closed) {
                    // Once hlsFailed is set it never resets, so the rest of the session stays on
                    // direct reads. Until then, HLS is chosen when time-shift is on, when the
                    // session reports HLS, or after three direct failures.
                    boolean useHls = !hlsFailed && (elbeZo.timeShift || (Boolean) elbeZo.usesHls.getValue() || directFailures >= 3);
                    // StreamFormatSupplier reads started to label the transport, so it follows the
                    // choice made on each pass.
                    elbeZo.started = useHls;
                    try {
                        if (useHls) {
                            // A false return, like HlsUnsupportedException below, switches to
                            // direct reads for good.
                            if (!elbeZo.downloadSegments()) {
                                hlsFailed = true;
                            }
                        } else {
                            elbeZo.readDirectStream(buffer);
                        }
                        outcome = Unit.INSTANCE;
                    } catch (Throwable th) {
                        // Catching Throwable keeps the loop alive on any error; the outcome is
                        // inspected below instead of propagating.
                        outcome = ResultUtils.createFailure(th);
                    }
                    // Checked before tallying so that a read broken by closing the session isn't
                    // counted as a drop.
                    if (elbeZo.closed) {
                        break;
                    }
                    // Only direct-stream failures count toward the three that force HLS.
                    if ((outcome instanceof Failure) && !useHls) {
                        directFailures++;
                    }
                    if ((outcome instanceof Failure) && useHls && (Results.exceptionOrNull(outcome) instanceof HlsUnsupportedException)) {
                        hlsFailed = true;
                    }
                    // Drops are recorded only after some bytes have been written, so failures
                    // before the first data leave state and tags untouched.
                    if (elbeZo.writtenBytes > 0) {
                        elbeZo.state++;
                        Throwable error = Results.exceptionOrNull(outcome);
                        String reason;
                        // No exception means the read or download returned normally, that is, the
                        // stream ended.
                        if (error == null) {
                            reason = "servidor fechou a conexão";
                        } else if (error instanceof SocketTimeoutException) {
                            reason = "tempo esgotado (servidor parou de mandar)";
                        } else if ((error instanceof UnknownHostException) || (error instanceof ConnectException)) {
                            reason = "sem internet / servidor fora do ar";
                        } else if (error instanceof HttpStatusException) {
                            int status = ((HttpStatusException) error).statusCode;
                            // Statuses 401, 403, 429 and 458 get the refused or connection-limit
                            // text. Any other status, such as 500, gets the generic server-error
                            // text. Both texts are wrapped with ")" and the code.
                            reason = Formatter.wrap(status != 403 && status != 401 && status != 429 && status != 458
                                    ? "erro do servidor (HTTP "
                                    : "servidor recusou (limite de conexões? HTTP ", ")", status);
                        } else {
                            String message = error.getMessage();
                            // When there is no message, the exception's simple class name becomes
                            // the reason instead.
                            reason = message != null ? StringUtils.take(message, 60) : error.getClass().getSimpleName();
                        }
                        ConcurrentHashMap counts = elbeZo.tags;
                        Integer count = (Integer) counts.get(reason);
                        // A reason seen for the first time starts at 1; later drops with the same
                        // text increment that entry.
                        counts.put(reason, Integer.valueOf((count != null ? count.intValue() : 0) + 1));
                        // pausedAt keeps the last write time of the first direct drop and is not
                        // overwritten while nonzero.
                        if (!useHls && elbeZo.pausedAt == 0) {
                            elbeZo.pausedAt = elbeZo.lastWriteTime;
                        }
                    }
                    retries++;
                    // Linear backoff of 500, 1000, 1500 ms and so on, capped at 3000 ms from the
                    // sixth consecutive retry.
                    long delay = retries * 500L;
                    try {
                        Thread.sleep(Math.min(3000L, delay));
                    } catch (InterruptedException unused) {
                        // An interrupt only ends the loop if the session is closed; otherwise the
                        // next attempt starts without the remaining wait.
                        if (elbeZo.closed) {
                            break;
                        }
                    }
                    // If data was written in the last 5 seconds the stream was healthy, so the
                    // next drop starts again at 500 ms.
                    if (elbeZo.lastWriteTime > System.currentTimeMillis() - 5000) {
                        retries = 0;
                    }
                }
                // The output is closed under the lock, and notifyAll wakes any thread waiting on
                // that lock for the loop to finish; errors from close are discarded.
                Object lock = elbeZo.lock;
                synchronized (lock) {
                    try {
                        FileOutputStream fileOutputStream = elbeZo.currentOutput;
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (Throwable th2) {
                        ResultUtils.createFailure(th2);
                    }
                    lock.notifyAll();
                }
                return;
            default:
                try {
                    // Waiting 1.5 s before the recursive delete gives other users of the directory
                    // time to let go.
                    Thread.sleep(1500L);
                    FileUtils.deleteRecursively(this.session.directory);
                    return;
                } catch (InterruptedException interrupted) {
                    // sneakyThrow rethrows the checked InterruptedException unchanged; the throw
                    // keyword only satisfies the compiler.
                    throw sneakyThrow(interrupted);
                }
        }
    }

    // Relança a exceção verificada sem embrulhá-la.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as is
        // without being declared or wrapped.
        throw (T) thrown;
    }
}
