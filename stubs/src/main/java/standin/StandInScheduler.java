// Stand-in (stubs/): a scheduler in ticks. Ticks advance only when Tick is called (the console's
// "tick" verb); asynchronous tasks run at once on threads of their own.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInScheduler implements BukkitScheduler {
    private final class Task implements BukkitTask {
        private final int _ID;
        private final Plugin _OWNER;
        private final Runnable _RUNNABLE;
        private final long _PERIOD;
        private long _nextRun;
        private boolean _cancelled;

        private Task(Plugin owner, Runnable runnable, long delay, long period) {
            _ID = ++_lastId;
            _OWNER = owner;
            _RUNNABLE = runnable;
            _PERIOD = period;
            _nextRun = _currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return _ID;
        }

        @Override
        public boolean isCancelled() {
            return _cancelled;
        }

        @Override
        public void cancel() {
            _cancelled = true;
        }
    }

    private final StandInServer _SERVER;
    private final List<Task> _tasks = new ArrayList<>();
    private final List<Thread> _asyncThreads = new ArrayList<>();
    private long _currentTick;
    private int _lastId;

    StandInScheduler(StandInServer server) {
        _SERVER = server;
    }

    @Override
    public synchronized BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    @Override
    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(plugin, task, delay, period < 0 ? -1 : Math.max(1, period));
        _tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task scheduled = new Task(plugin, task, 0, -1);
        // The task gets its own new thread and starts before this method returns, unlike a server,
        // which hands asynchronous tasks to its worker pool at the next tick.
        Thread thread = new Thread(() -> _run(scheduled), "Async task #" + scheduled._ID);
        _asyncThreads.add(thread);
        thread.start();
        return scheduled;
    }

    /** Runs, tick by tick, every task due; a timer comes again after its period. */
    public void Tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                _currentTick++;
                _tasks.removeIf(task -> task._cancelled);
                for (Task task : _tasks) {
                    if (task._nextRun <= _currentTick) due.add(task);
                }
            }
            for (Task task : due) {
                if (task._cancelled) continue;
                _run(task);
                synchronized (this) {
                    if (task._PERIOD > 0) task._nextRun += task._PERIOD;
                    else _tasks.remove(task);
                }
            }
        }
    }

    /** Waits for the asynchronous tasks started so far. */
    public void AwaitAsync() throws InterruptedException {
        List<Thread> threads;
        synchronized (this) {
            threads = new ArrayList<>(_asyncThreads);
        }
        for (Thread thread : threads) thread.join();
    }

    synchronized void CancelTasks(Plugin plugin) {
        // Only tasks run by Tick are marked; asynchronous ones never enter this list, whereas a
        // server also flags the plug-in's asynchronous tasks as cancelled.
        _tasks.forEach(task -> task._cancelled |= task._OWNER == plugin);
    }

    private void _run(Task task) {
        try {
            task._RUNNABLE.run();
        } catch (Throwable e) {
            _SERVER.Print("Task #" + task._ID + " for " + task._OWNER + " generated an exception: " + e);
            e.printStackTrace(System.out);
        }
    }
}
