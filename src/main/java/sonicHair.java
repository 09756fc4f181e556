public class sonicHair extends BApplet {
	
	Hair hairs[];
	int hairCount;
	float XSPREAD, YSPREAD;
	float HAIR_MOVEMENT; 
	float w2, h2;
	
	float sensThresh;
	float prevLevel;
	
	void setup() {
		size(200, 323);
		
		w2 = width*0.5f;
		h2 = height*0.5f;
	
		ellipseMode(3);
		rectMode(1);
		
		// Five hairs are added per frame, and 800 is a multiple of 5, so the check in loop() never
		// lets the inner loop write past the end.
		hairs = new Hair[800];
		
		liveInput.start(512);		
	}
	
	void loop() {
		background(220, 208, 192);
		
		float level = liveInput.getLevel(0) + liveInput.getLevel(1);
		
		float delta = level - prevLevel;
		
		// heartbeat
		stroke(160, 148, 132);
		line(1, height, 1, height-delta*height);
		line(3, height, 3, height-level*h2);	// level
		
		prevLevel = level;
		
		
		// translate hairs
		translate(w2, h2, 0);

		if (hairCount < hairs.length) {
			// generate new hair
			float y = random(-1, 1)*YSPREAD;
			// make sure the whole thing is within the shape
			float x = random(-1, 1)*XSPREAD*((YSPREAD-abs(y))/YSPREAD);
			
			float unitX = random(-1, 1);
			float unitY = random(-1, 1);
			float unitZ = 1;
			float hair_length = random(5, 10);
			// draw 5 hairs for fuller brush
			for (int i=0; i<5; i++) {
				hairs[hairCount++] = new Hair(x+random(-2, 2), 
											  y+random(-2, 2), 
											  0, 
											  unitX, 
											  unitY, 
											  unitZ, 
											  hair_length);
			}
		}		
		
		// Only a sharp rise in level since the last frame triggers sound mode. A loud but steady
		// input falls through to mouse mode or idle mode.
		if (delta > sensThresh) {
			// sound mode
			for (int i=0; i<hairCount; i++) {
				hairs[i].update(random(-1, 1)*5, -level, 0.01f);
				hairs[i].draw();
			}
		} else if (mousePressed) {
			// mouse mode

			float atx = -(w2-mouseX)/w2;
			float aty = -(h2-mouseY)/h2;
			
			for (int i=0; i<hairCount; i++) {
				hairs[i].update(random(atx-HAIR_MOVEMENT*2, atx+HAIR_MOVEMENT*2), 
								random(aty-HAIR_MOVEMENT*2, aty+HAIR_MOVEMENT*2), 
								0.01f);
				hairs[i].draw();
			}
		} else {
			// no mode
			
			// update and draw all hairs
			for (int i=0; i<hairCount; i++) {
				hairs[i].update(random(-1, 1)*HAIR_MOVEMENT, 
								random(-1, 1)*HAIR_MOVEMENT, 
								0.05f);
				hairs[i].draw();
			}
		}	
	}
	
	class Hair {
		float vx[], vy[], vz[]; // co-ordinates for each node
		float nx, ny, nz; 		// next direction
		float seg_len; 			// current segment size
		float max_len; 			// hair length
		float grow_speed; 		// speed in which hair grows
		float baseR, baseG, baseB; 
		float shiftR, shiftG, shiftB;
		float smoothness; 		// hair smoothness
		float straightness; 	// hair straightness
		float curlR, curlAngle, curlStrength;
		int nVert; 				// number of nodes in hair
		int maxSegments = 15; 	// max number of nodes in hair
		
		/**
		* addSegment	Adds new (x,y,z) point to link hair node
		* @param x		float of x co-ordinate
		* @param y		float of y co-ordinate
		* @param z		float of z co-ordinate	
		* @return		void
		*/
		void addSegment(float x, float y, float z) {
			vx[nVert] = x;
			vy[nVert] = y;
			vz[nVert++] = z;
		}
		
		/**
		* update		Updates the hair to grow and move
		* @param Xdotted	float of x adjustment
		* @param Ydotted	float of y adjustment
		* @param Zdotted	float of z adjustment
		* @return		void
		*/
		void update(float Xdotted, float Ydotted, float Zdotted) {
			// seg_len closes a fixed fraction of the gap to max_len each call. With max_len 10,
			// seg_len 1 and grow_speed 0.01, it grows by 0.09.
			seg_len += (max_len - seg_len) * grow_speed;
			nx += Xdotted;
			ny += Ydotted;
			nz += Zdotted;

			float l2 = sqrt( nx*nx + ny*ny + nz*nz );
			// The guard skips rescaling a zero vector, which would otherwise divide by zero.
			if ( l2 > 0) l2 = 1/l2 * seg_len;
			nx *= l2; ny *= l2; nz *= l2;	
			
			float smooth = smoothness * (seg_len / max_len);
			float gravy = 0;
			
			curlAngle = 0;
			for (int i=1; i<nVert; i++) {
				vx[i] += ( vx[i-1] + nx - vx[i] ) * smooth + curlR*cos(curlAngle);
				vy[i] += ( vy[i-1] + ny - vy[i] ) * smooth + gravy;
				vz[i] += ( vz[i-1] + nz - vz[i] ) * smooth + curlR*sin(curlAngle);
				// The pull toward the previous node weakens at every node, so the tip lags more
				// than the root. Gravity, added through gravy, grows by 0.15 per node.
				smooth *= straightness; 
				gravy += 0.15f;
				curlAngle += curlStrength;
			}
		} 
		
		/**
		* draw			Draws hairs
		* @return		void
		*/
		void draw() {
			float r=baseR, g=baseG, b=baseB;
			float alpha = seg_len/max_len * 8;
			
			// head attachment
			fill(128, 0, 0, 20);
			noStroke();
			ellipse(vx[0], vy[0], 5, 5);
			
			// hair
			beginShape(33);
			for(int i=0; i<nVert; i++) {
				// Opacity falls linearly to 0 at the last node. With a fully grown hair, alpha is
				// 8, so the root gets 14*8=112.
				stroke(r, g, b, (nVert-i-1)*alpha);
				vertex(vx[i], vy[i], vz[i]);
				r += shiftR; g += shiftG; b += shiftB;
			}
			endShape();
		}
		
		Hair(float x, float y, float z, float dirX, float dirY, float dirZ, float hair_length) {
			vx = new float[maxSegments];
			vy = new float[maxSegments];
			vz = new float[maxSegments];
	
			nx = dirX;
			ny = dirY;
			nz = dirZ;
			max_len = hair_length;
			seg_len = 1;
			grow_speed = random(0.008f, 0.015f);
			smoothness = random(0.8f, 0.9f);
			straightness = random(0.9f, 0.96f);
			// curliness
			curlR = random(2);
			// The curl angle step lies in 1–6 radians per node.
			curlStrength = random(1, 6);

			if (random(1) > 0.75f) {	// grey
				baseR = baseG = baseB = random(40, 80);
				shiftR = shiftG = shiftB = random(4, 10);
			} else {					// brown
				baseR = random(60, 88);
				baseG = baseR*0.5f;
				baseB = 0;
				shiftR = random(4, 10);
				shiftG = shiftR*0.5f;
				shiftB = 0.5f;
			}
	
			nVert = 0;
			addSegment(x, y, z);
			// The loop starts at 1 because the root is already stored. It adds 14 more nodes,
			// which exactly fills the 15 slots.
			for (int i=nVert; i<maxSegments; i++) {
				nx += random(-1, 1);
				ny += random(-1, 1);
				nz += random(-1, 1);
				float l1 = sqrt(nx*nx + ny*ny + nz*nz);
				if  (l1 > 0) {
					l1 = 1/l1;
					nx *= l1; 
					ny *= l1; 
					nz *= l1; 
				}
				x += nx * seg_len; 
				y += ny * seg_len; 
				z += nz * seg_len;
				addSegment(x, y, z);
			}
		}
	}
	
	/***********************************************
	* Control Methods
	***********************************************/
	
	private final void initDefaults() {
		hairCount = 0;
		XSPREAD = 8;
		YSPREAD = 200;
		HAIR_MOVEMENT = 0.15f; 
		sensThresh = 0.15f;
	}
	
	public sonicHair() {
		// The defaults are set here in the constructor, so they are already in place before
		// setup() and loop() run.
		initDefaults();
	}
}
