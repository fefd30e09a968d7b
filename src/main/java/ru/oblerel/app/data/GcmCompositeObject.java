package ru.oblerel.app.data;

import java.util.List;

/**
 * Gson form of a "many_types" push: {"type":"many_types","actions":[{"type":"new_materials",
 * "nids":[12,13]}, ...]}. Each action names what to do with the listed posts (new_materials,
 * fixnews/edit_materials, delete_materials).
 */
public class GcmCompositeObject {
    private List<GcmObject> actions;

    public List<GcmObject> getActions() {
        return actions;
    }

    public static class GcmObject {
        private String type;
        private List<Integer> nids;

        public String getType() {
            return type;
        }

        public List<Integer> getNids() {
            return nids;
        }
    }
}
