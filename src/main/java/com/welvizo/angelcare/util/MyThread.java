package com.welvizo.angelcare.util;

/**
 * A thread that calls its listener's doInRun() over and over until setStop().
 */
public class MyThread extends Thread {

	public interface MyThreadListener {
		void doInRun();
	}

	private final MyThreadListener listener;
	private volatile boolean running = true;

	public MyThread(MyThreadListener listener) {
		this.listener = listener;
	}

	public void setStop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			listener.doInRun();
		}
	}
}
