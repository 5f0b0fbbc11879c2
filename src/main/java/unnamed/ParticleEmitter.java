/*
 * A fixed pool of single-pixel particles moved by constant acceleration. Every particle is created
 * in the constructor and then moves between idleParticles and activeParticles. start arms the
 * emitter and re-rolls the idle particles. Each update advances the active particles, returns
 * expired ones to the idle list and, while the emitter is active, brings up to ten idle ones into
 * play. Positions are kept relative to offsetX and offsetY, which are added only when drawing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ParticleEmitter {
   boolean active;
   Vector activeParticles = new Vector();
   Vector idleParticles = new Vector();
   int offsetX;
   int offsetY;
   int accelX;
   int accelY;
   int maxLife;

   /**
    * count fixes the pool size for good; ax and ay are added to every particle's velocity on each
    * step.
    */
   public ParticleEmitter(int count, int ax, int ay) {
      this.accelX = ax;
      this.accelY = ay;

      for(int index = 0; index < count; ++index) {
         ParticleEmitter.Particle p = this.new Particle();
         this.idleParticles.addElement(p);
      }

   }

   public void update() {
      if(this.active || this.activeParticles.size() > 0) {
         int i;
         for(i = 0; i < this.activeParticles.size(); ++i) {
            ParticleEmitter.Particle p = (ParticleEmitter.Particle)this.activeParticles.elementAt(i);
            if(!p.step()) {
               this.idleParticles.addElement(p);
               this.activeParticles.removeElement(p);
               // removeElement shifts later elements down one slot, so the index steps back to
               // avoid skipping the next particle.
               --i;
            }
         }

         if(this.active) {
            // Takes the head of the idle list, at most ten times per update. vx is -5..5 and vy
            // runs from -sqrt(25 - vx*vx) up to 0, so particles head upward within about radius 5.
            // For example, vx 3 gives sqrt(16) = 4, so vy falls in -4..0.
            for(i = 0; i < 10 && this.idleParticles.size() > 0; ++i) {
               ParticleEmitter.Particle p = (ParticleEmitter.Particle)this.idleParticles.elementAt(0);
               p.x = 0;
               p.y = 0;
               p.color = MathUtil.interpolateColor(65280, 16776960, MathUtil.randomInRange(0, 50), 50);
               p.life = MathUtil.randomInRange(this.maxLife / 2, this.maxLife);
               p.vx = MathUtil.randomInRange(-5, 5);
               p.vy = MathUtil.randomInRange(-MathUtil.sqrt(25 - p.vx * p.vx), 0);
               this.activeParticles.addElement(p);
               this.idleParticles.removeElement(p);
            }
         }

      }
   }

   public void render(Graphics g) {
      if(this.active || this.activeParticles.size() > 0) {

         for(int i = 0; i < this.activeParticles.size(); ++i) {
            ((ParticleEmitter.Particle)this.activeParticles.elementAt(i)).draw(g);
         }

      }
   }

   /**
    * Only re-rolls the idle particles in place; they start moving once update moves them into the
    * active list.
    */
   public void start(int ox, int oy, int maxLife) {
      this.active = true;
      this.offsetX = ox;
      this.offsetY = oy;
      this.maxLife = maxLife;

      for(int index = 0; index < this.idleParticles.size(); ++index) {
         ParticleEmitter.Particle p = (ParticleEmitter.Particle)this.idleParticles.elementAt(index);
         p.x = 0;
         p.y = 0;
         p.color = MathUtil.interpolateColor(65280, 16776960, MathUtil.randomInRange(0, 50), 50);
         p.life = MathUtil.randomInRange(maxLife / 2, maxLife);
         p.vx = MathUtil.randomInRange(-5, 5);
         p.vy = MathUtil.randomInRange(-MathUtil.sqrt(25 - p.vx * p.vx), 0);
      }

   }

   /**
    * Particles already in flight shift too, because the offsets are applied at draw time.
    */
   public void setOrigin(int ox, int oy) {
      this.offsetX = ox;
      this.offsetY = oy;
   }

   public class Particle {
      int x;
      int y;
      int vx;
      int vy;
      int color;
      int life;

      /**
       * Velocity is updated before position. The step that takes life below 0 returns false, so
       * life 2 gives true, true, then false.
       */
      public boolean step() {
         this.vx += ParticleEmitter.this.accelX;
         this.vy += ParticleEmitter.this.accelY;
         this.x += this.vx;
         this.y += this.vy;
         --this.life;
         return this.life >= 0;
      }

      public void draw(Graphics g) {
         g.setColor(this.color);
         g.fillRect(this.x + ParticleEmitter.this.offsetX, this.y + ParticleEmitter.this.offsetY, 1, 1);
      }
   }
}
