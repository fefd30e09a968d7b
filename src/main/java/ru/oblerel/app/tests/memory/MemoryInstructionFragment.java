package ru.oblerel.app.tests.memory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.oblerel.app.R;

/**
 * First page of the memory test: the instruction. It makes the numbers that the next pages show
 * and check; its button calls the activity's click, which moves to the numbers page.
 */
public class MemoryInstructionFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page rebuilt from saved state keeps the numbers already shown.
        if (savedInstanceState == null) {
            MemoryData.generateItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.memory_fragment_instruction, container, false);
    }
}
