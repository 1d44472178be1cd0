/*
 * Hands out integer IDs from separate ten-million-wide bands, so the isInRange and
 * isBelow/isAtLeast checks tell which band an ID came from. The next methods advance counters
 * under one shared lock, so concurrent calls on one instance never get the same value from a band.
 */
package com.iflytek.utility;

/**
 * ID分配器<br>
 * 
 * <br>
 */
public class IdAllocator
{
	private static IdAllocator instance;
	
	private Object lock = new Object();
	
	private int range1Counter = 10000000;
	
	private int range0Counter = 0;

	private int range2Start = 20000000;
	
	private int range3Counter = 30000000;

	private int range4Start = 40000000;
	
	private IdAllocator(){
		
	}
	
	public static IdAllocator getInstance(){
		if(instance == null){
			instance = new IdAllocator();
		}
		
		return instance;
	}
	
	public static final boolean isInRange30To40M(int id){
		return id >= 30000000 && id < 40000000;
	}
	
	public static final boolean isInRange20To30M(int id){
		return id >= 20000000 && id < 30000000;
	}
	
	public static final boolean isInRange10To20M(int id){
		return id >= 10000000 && id < 20000000;
	}

	public static final boolean isAtLeast40M(int id){
		return id >= 40000000; 
	}
	
	public static final boolean isBelow10M(int id){
		return id < 10000000 && id >= 0;
	}
	
	public int nextRange1Id(){
		synchronized (lock) {
			// Post-increment returns the current value and then advances: the first call gives
			// 10000000, the second 10000001.
			return range1Counter ++;
		} 
	}
	
	public int nextRange0Id(){
		synchronized (lock){
			return range0Counter ++;
		} 
	}
	
	public int nextRange3Id() {
		synchronized (lock) {
			return range3Counter++;
		}
	}
}
