/*
 * Leaves the splash screen by starting MainActivity and finishing the WelcomeActivity held by its
 * SplashTimerTask. Finishing removes the splash from the back stack, so Back does not return to
 * it.
 */
package com.ot24.t2flib.ui;

import android.content.Intent;

class SplashNavigateTask implements Runnable {
    
    final SplashTimerTask task;
    
    SplashNavigateTask(SplashTimerTask task) {
        this.task = task;
    }
    
    public void run() {
        
        Intent mainIntent = new Intent(task.activity.getApplicationContext(), MainActivity.class);

        task.activity.startActivity(mainIntent);
        
        task.activity.finish();
        
    }

}
