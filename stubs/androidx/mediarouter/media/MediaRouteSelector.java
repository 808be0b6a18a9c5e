// Stand-in for androidx.mediarouter's MediaRouteSelector, which no registry here serves: the
// control categories that a route must offer to be listed.
package androidx.mediarouter.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> controlCategories;

    MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = Collections.unmodifiableList(controlCategories);
    }

    /**
     * Package-private here; the library's getControlCategories is public.
     */
    List<String> getControlCategories() {
        return controlCategories;
    }

    public static final class Builder {
        private final ArrayList<String> controlCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            controlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
