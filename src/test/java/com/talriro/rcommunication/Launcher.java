package com.talriro.rcommunication;

import android.widget.GridView;

import com.talriro.rcommunication.VO.StationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric as its host and the stand-in server of stubs/
 * as its servers, and prints the home screen: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		MainActivity main = host.launch();
		GridView grid = (GridView) main.findViewById(R.id.station_grid);
		StringBuilder screen = new StringBuilder("\n=== " + MainActivity.txtTitle.getText() + " ===\n");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			screen.append("  ").append(((StationData) grid.getAdapter().getItem(i)).s_title).append('\n');
		}
		System.out.println(screen);
	}
}
