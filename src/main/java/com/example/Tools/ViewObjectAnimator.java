/*
 * Flips three views in turn about the X axis, each turning edge-on and back, and tells a listener
 * when each view is edge-on so it can swap content unseen. setViesAnim chains six 150 ms animators
 * through end listeners and returns the first one, which the caller must start; setViewChange must
 * be called first because the listeners call the stored callback. Each setViesAnim call builds new
 * animators.
 */
package com.example.Tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class ViewObjectAnimator {

	private Interpolator accelerator = new AccelerateInterpolator();
	EndAnimChangeView endAnimChangeView;
	public ViewObjectAnimator setViewChange(
			EndAnimChangeView endAnimChangeView) {
		// Returns this so the call can be chained before setViesAnim.
		this.endAnimChangeView = endAnimChangeView;
		return this;
	}
	
	public ObjectAnimator setViesAnim(View v1, View v2, View v3) {
		final ArrayList<ObjectAnimator> endAnim1 = getEndAnim(v1);
		final ArrayList<ObjectAnimator> endAnim2 = getEndAnim(v2);
		final ArrayList<ObjectAnimator> endAnim3 = getEndAnim(v3);
	    // Index 0 of each pair is the turn-out half and index 1 the turn-in half, matching
	    // getEndAnim's add order.
	    ObjectAnimator v1Start = endAnim1.get(0);
	    final ObjectAnimator v1End = endAnim1.get(1);
	    final ObjectAnimator v2Start = endAnim2.get(0);
	    final ObjectAnimator v2End = endAnim2.get(1);
	    final ObjectAnimator v3Start = endAnim3.get(0);
	    final ObjectAnimator v3End = endAnim3.get(1);
	    v1Start.addListener(new AnimatorListenerAdapter() {
	    	@Override
	    	public void onAnimationEnd(Animator animation) {
	    		super.onAnimationEnd(animation);
	    		v1End.start();
	    	}
	    	
	    	
	    });
	    // The callback fires at the start of the turn-in half, when the view sits at 90 degrees
	    // and is edge-on, so content changes are not seen.
	    v1End.addListener(new AnimatorListenerAdapter() {
	    	@Override
	    	public void onAnimationStart(Animator animation) {
	    		super.onAnimationStart(animation);
	    		endAnimChangeView.endChangeV1();
	    	}
	    	@Override
	    	 public void onAnimationEnd(Animator animation) {
	    		super.onAnimationEnd(animation);
	    		v2Start.start();
	    	}
	    });
	    v2Start.addListener(new AnimatorListenerAdapter() {
	    	@Override
	    	public void onAnimationEnd(Animator animation) {
	    		super.onAnimationEnd(animation);
	    		v2End.start();
	    	}
	    	
	    	
	    });
	    v2End.addListener(new AnimatorListenerAdapter() {
	    	@Override
	    	public void onAnimationStart(Animator animation) {
	    		super.onAnimationStart(animation);
	    		endAnimChangeView.endChangeV2();
	    	}
	    	@Override
	    	 public void onAnimationEnd(Animator animation) {
	    		super.onAnimationEnd(animation);
	    		v3Start.start();
	    	}
	    });
	    v3Start.addListener(new AnimatorListenerAdapter() {
	    	@Override
	    	public void onAnimationEnd(Animator animation) {
	    		super.onAnimationEnd(animation);
	    		v3End.start();
	    	}
	    	
	    	
	    });
	    v3End.addListener(new AnimatorListenerAdapter() {
	    	@Override
	    	public void onAnimationStart(Animator animation) {
	    		super.onAnimationStart(animation);
	    		endAnimChangeView.endChangeV3();
	    	}
	    	@Override
	    	public void onAnimationEnd(Animator animation) {
	    		super.onAnimationEnd(animation);
	    		endAnimChangeView.allEnd();
	    	}
	    });
	    // Only this animator needs starting; the rest follow through listeners, six steps of 150
	    // ms for 900 ms in all.
	    return v1Start;
	}
	/**
	 * 创建翻出（可见到不可见）与翻入（不可见到可见）两段动画
	 * @param v
	 */
	private ArrayList<ObjectAnimator> getEndAnim(View v){
		 ArrayList<ObjectAnimator> objectAnimators= new ArrayList<ObjectAnimator>();	  
		 // Turn-out goes from 0 to -90 and turn-in from 90 to 0, so the view keeps turning the
		 // same way and reappears from the opposite edge.
		 ObjectAnimator  invisToVis = ObjectAnimator.ofFloat(v, "rotationX", 90f, 0f);
		 ObjectAnimator visToInvis  = ObjectAnimator.ofFloat(v, "rotationX", 0f, -90f);
		 visToInvis.setDuration(150);
		 visToInvis.setInterpolator(accelerator);
		 invisToVis.setDuration(150);
		 invisToVis.setInterpolator(accelerator);
		 objectAnimators.add(visToInvis);
		 objectAnimators.add(invisToVis);
		 return objectAnimators;
	}
	
	
	/**
	 * endChangeV1 to endChangeV3 fire as each view starts turning back in; allEnd fires when the
	 * third view finishes.
	 */
	public interface  EndAnimChangeView {
		void endChangeV1();
		void endChangeV2();
		void endChangeV3();
		void allEnd();
	}
	
}
