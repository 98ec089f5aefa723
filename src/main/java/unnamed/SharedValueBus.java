/*
 * A single process-wide key-value store that tells listeners of changes. put stores nothing
 * itself; it posts a step through MainThreadScheduler that stores the value and then calls every
 * listener with the bus, and listeners read values through get. Removed listeners leave null slots
 * that the next add reuses. bindTo ties a listener to a component's start and stop through
 * LifecycleListener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <h1>简单的事件总线</h1><p>是一个单例的基于Key-Value的全局数据共享总线</p>
 * <ul>
 *   <li>使用key-value型的数据结构</li>
 *   <li>对同类型的key共享唯一值</li>
 *   <li>key-value被修改后会触发该Bus上的所有监听回调函数</li>
 *   <li>接受value修改回调的监听函数通过getInstance().get(key)的方式获取修改后的值</li>
 * </ul>
 */
public final class SharedValueBus {
    /**
     * Bus实例的添加回调函数
     */
    public interface Listener {
        void onChanged(SharedValueBus broadcaster);
    }

    // Bus的单例对象
    public static final SharedValueBus INSTANCE = new SharedValueBus();

    public static void attachListener(SharedValueBus broadcaster, Listener listener) {
        broadcaster.addListener(listener);
    }

    /**
     * 分离指定Bus上的指定回调函数对象上的onChanged函数（回调）
     * <p>Listener.onChanged会在值变更的时候被调用
     */
    public static void detachListener(SharedValueBus broadcaster, Listener listener) {
        broadcaster.removeListener(listener);
    }

    public static SharedValueBus getInstance() {
        return INSTANCE;
    }


    public final ArrayList<Listener> listeners = new ArrayList<>();
    // 保存的性质为Key-Value
    public final HashMap<String, Object> values = new HashMap<>();

    public final void addListener(Listener listener) {
        // Reuses the first null slot left by removeListener before appending; a listener added
        // twice is kept twice and called twice.
        for (int l = 0, size = listeners.size(); l < size; l++) {
            Listener mListener = listeners.get(l);
            if (mListener == null) {
                listeners.set(l, listener);
                return;
            }
        }
        listeners.add(listener);
    }

    public <T> T get(String key) {
        // Unchecked cast: a wrong T fails where the caller uses the value, and a missing key gives
        // null.
        return (T) values.get(key);
    }

    public boolean contains(String key) {
        // Tells a key stored with null, as remove leaves it, from a key never put; get gives null
        // for both.
        return values.containsKey(key);
    }

    public final void notifyListeners() {
        for (int l = 0, size = listeners.size(); l < size; l++) {
            Listener listener = listeners.get(l);
            if (listener != null) {
                listener.onChanged(SharedValueBus.this);
            }
        }
    }

    public void remove(final String key) {
        // Keeps the key with a null value instead of deleting it, and still notifies every
        // listener.
        put(key, null);
    }

    public void put(final String key, final Object value) {
        MainThreadScheduler.getInstance().post(() -> putAndNotify(key, value));
    }

    // 绑定到指定的组件
    public void bindTo(ItemSelectionListener component, final Listener listener) {
        component.onResult(new LifecycleListener(listener));
    }

    private void putAndNotify(String key, Object value) {
        values.put(key, value);
        notifyListeners();
    }

    public final void removeListener(Listener listener){
        for (int l = 0, size = listeners.size(); l < size; l++) {
            Listener mListener = listeners.get(l);
            if (mListener == listener) {
                // Nulls the slot instead of shrinking the list, so removal during notifyListeners
                // shifts no entry the loop has yet to reach.
                listeners.set(l, null);
                return;
            }
        }
    }

    public class LifecycleListener implements StartStopListener {
        public final Listener listener;

        public LifecycleListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            SharedValueBus.attachListener(SharedValueBus.this, listener);
            // Called at once so the listener catches up on values put while it was detached.
            listener.onChanged(SharedValueBus.this);
        }

        @Override
        public void onStop() {
            SharedValueBus.detachListener(SharedValueBus.this, listener);
        }
    }
}
