// Replacement for the architecture components' ViewModelStore: keeps view models by key.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    public ViewModelStore() {
    }

    final void put(String key, ViewModel viewModel) {
        ViewModel oldViewModel = mMap.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }

    final ViewModel get(String key) {
        return mMap.get(key);
    }

    public final void clear() {
        for (ViewModel vm : new ArrayList<>(mMap.values())) {
            vm.clear();
        }
        mMap.clear();
    }
}
