/*
 * Wraps a JBox2D world holding a static circular ground and one body per sprite, with world
 * coordinates FATOR (5) times sprite units. update catches up real elapsed time in fixed 100 ms
 * steps, copying each body's position and angle back to its sprite and calling the environment's
 * passoFisico after every step. Contact start events and collision filtering are passed on to
 * Ambiente.implementacao(). Gravity is static, shared by all instances, and applied at the next
 * enabled update. Joint helpers link sprites that incluirSprite has already given a body;
 * incluirSprite, update and destruirCorpo are synchronized around the bodies list.
 */
package com.brirorel.fisicas.rgl4;

import com.brirorel.Temporizador;
import com.brirorel.metricas.Medida;
import com.brirorel.metricas.Medidor;
import com.brirorel.rgl4.SpriteVivo;
import com.brirorel.rgl4.TelaViva;
import com.brirorel.rgl4.fisicas.desenho.DesenhadorDeDebugDeFisica;
import com.brirorel.rgl4.rodando.Ambiente;

import java.util.ArrayList;

import org.jbox2d.callbacks.ContactFilter;
import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.MassData;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.joints.DistanceJointDef;
import org.jbox2d.dynamics.joints.Joint;
import org.jbox2d.dynamics.joints.JointEdge;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

public class Mundo {
	/**
	 * In sprite units; the ground centre ends up at -2.5·5 = -12.5 in world units.
	 */
	public static float Y_BASE = -2.5f;
	public static final float FATOR = 5;
	private World world;
	private BodyDef groundBodyDef;
	private CircleShape groundShapeDef;
	public ArrayList<Body> bodies = new ArrayList<Body>();
	
	int velocityIterations = 8;
	int positionIterations = 4;
	
	/** Aqui podemos pausar o mundo. */
	public boolean habilitado = false;

	/**
	 * Static, so gravidade() reaches every Mundo; the next enabled update applies it and clears
	 * the flag.
	 */
	private static float gravidade = 5;
	private static boolean alterouGravidade = false;

	private static int indice=0;
	
	/**
	 * Physics step length in milliseconds of Temporizador time.
	 */
	private static long TEMPO_SALTO = 100;
	
	long last = -1;
	long ultTempo = -1;

	TelaViva tela;
	
	public Mundo(TelaViva tela) {
		this.tela = tela;
		
		worldAABB = new AABB();
		worldAABB.lowerBound.set(new Vec2(-100, -100));
		worldAABB.upperBound.set(new Vec2(100, 100));

		Vec2 gravity = new Vec2(0, -gravidade);  // aceleração de -5 metros por segundo quadrado.
		boolean doSleep = true;
		// Lets resting bodies sleep so the solver skips them.
		world = new World(gravity, doSleep);

		world.setContactListener(new ContactListener() {
			public void endContact(Contact contact) { }
			public void preSolve(Contact contact, Manifold oldManifold) {}

			public void postSolve(Contact contact, ContactImpulse impulse) {}
			public void beginContact(Contact contato) {
				// Forwarded only when both bodies carry a SpriteVivo; the ground body has no user
				// data, so its contacts are not reported.
				Object spa = contato.getFixtureA().getBody().getUserData();
				Object spb = contato.getFixtureB().getBody().getUserData();
				
				if(spa instanceof SpriteVivo && spb instanceof SpriteVivo) {
					Ambiente.implementacao().iniciaContato((SpriteVivo)spa, (SpriteVivo) spb);
				}
			}
		});
		world.setContactFilter(new ContactFilter() {
			public boolean shouldCollide(Fixture fixturea, Fixture fixtureb) {
				// Fixtures from incluirSprite carry their sprite as user data; the ground fixture
				// has none, so null is passed for it.
				return Ambiente.implementacao().colide((SpriteVivo)fixturea.getUserData(), (SpriteVivo)fixtureb.getUserData());
			}
		});


		groundBodyDef = new BodyDef();
		groundBodyDef.position.set(new Vec2(0, Y_BASE*FATOR));
		Body groundBody = world.createBody(groundBodyDef);

		// Define the ground circle shape.
		groundShapeDef = new CircleShape();
		// Radius 50 around y = -12.5 puts the top of the ground at 37.5 world units, or 7.5 sprite
		// units.
		groundShapeDef.m_radius = 50;
		groundBody.createFixture(groundShapeDef, 0);
	}
	
	public synchronized Body incluirSprite(SpriteVivo v) {
		return incluirSprite(v, BodyType.DYNAMIC);
	}

	public synchronized Body incluirSprite(SpriteVivo v, BodyType tipo) {
		sp = v;
		// Define the dynamic dynamic body. We set its position and call the body factory.
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = tipo;

		// Sprite units to world units; e.g. x 1.2 becomes 6.
		bodyDef.position.set( 
				((float) v.x())*FATOR,
				((float) v.y())*FATOR
		);
		
		Body bodi = world.createBody(bodyDef);

		MassData m = new MassData();
		// Mass is the sprite's area, altura times largura.
		m.mass = (float) (v.altura() * v.largura());
		
		m.center.x=bodyDef.position.x;
		m.center.y=bodyDef.position.y;
		
		bodi.setMassData(m);
		
		bodi.setUserData(v);
		
		// posXY do centro
		// width e Height do tamanho do box
		// Well now we need a shape for our dynamic body. Initially all the Physics shapes are the same for a single body.
		// We need to define a new shape for the fixture.
		
		PolygonShape pdef = new PolygonShape();

		// Half-extents are a quarter of w2 and h2 times FATOR, so w2 of 2 gives a box 5 wide; the
		// box is offset by negated scx and scy, and turned by negated srz, in radians.
		pdef.setAsBox(
				(float)v.w2.valor()*FATOR/4,
				(float)v.h2.valor()*FATOR/4,
				new Vec2((float)-v.scx.valor()*FATOR, (float)-v.scy.valor()*FATOR),
				(float)Math.toRadians(-v.srz.valor())
		);

		FixtureDef fdef = new FixtureDef();
		fdef.shape=pdef;
		fdef.friction = 20;
		fdef.density=0.001f;
		fdef.restitution=0.01f; // 0, colisão absorvida (sprite_box e chão), 1 colisão perfeita (o sprite quica para sempre e não para nunca).
		Fixture fix = bodi.createFixture(fdef);
		fix.setUserData(v);

		fix.getFilterData().groupIndex=-2*2*2;

		bodies.add(bodi);

		// The joint helpers and destruirCorpo reach the body through this field.
		v.bodi = bodi;
		return bodi;
	}

	SpriteVivo sp;

	public synchronized void update() {
		if (habilitado) {
			if (alterouGravidade) {
				world.setGravity(new Vec2(0, -gravidade));
				alterouGravidade = false;
			}
			
			long agora = Temporizador.tempo();
			long passa = (agora - ultTempo);

			// The first enabled call only records the time, with no step.
			if (ultTempo==-1) {
				ultTempo = agora;
			} else {
				// E.g. 350 ms elapsed gives three 0.1 s steps; ultTempo advances by 300 only, so
				// the 50 ms left carries to the next call.
				if (passa>=TEMPO_SALTO) { 
					while(passa>=TEMPO_SALTO) {
						world.step(((float)TEMPO_SALTO)/1000, velocityIterations, positionIterations);

						for(Body b:bodies) {
							SpriteVivo sp = (SpriteVivo) b.getUserData();
							
							Vec2 position = b.getPosition();
							float angle = b.getAngle();
							
							if (sp != null) {
								// Back from world to sprite units, with the angle in degrees.
								sp.sx.definirValor(position.x/FATOR);
								sp.sy.definirValor(position.y/FATOR);
								sp.srez.definirValor(Math.toDegrees(angle));
							}
						}

						// Each passoFisico call is timed under the name passoFisico.
						Medida med = Medidor.iniciar("passoFisico");
						Ambiente.implementacao().passoFisico(this.tela);
						Medidor.finalizar(med);

						passa -= TEMPO_SALTO;
						ultTempo += TEMPO_SALTO; 
					} 
				}
			}
			


		}
		else
			ultTempo = -1; // paused: the time it stays paused is not simulated on return
		
	}

	private AABB worldAABB;

	/** Cria uma corda */
	public void juntaDistancia(SpriteVivo a, SpriteVivo b) {
        DistanceJointDef jointDef = new DistanceJointDef();
 
        Vec2 centroA = a.bodi.getWorldCenter();
        Vec2 centroB = b.bodi.getWorldCenter();
        
        jointDef.initialize(a.bodi, b.bodi,
        		new Vec2(centroA.x + (float)(-a.scx.valor()*FATOR), centroA.y + (float)(-a.scy.valor()*FATOR)),
        		new Vec2(centroB.x + (float)(-b.scx.valor()*FATOR), centroB.y + (float)(-b.scy.valor()*FATOR))
        );

        jointDef.frequencyHz = 4;
        jointDef.collideConnected=false;
        jointDef.dampingRatio=0.5f;

        
        world.createJoint(jointDef);
	}
	
	public void juntaRevolucao(SpriteVivo a, SpriteVivo b, float min, float max) {
        RevoluteJointDef rev = new RevoluteJointDef();
        
        Vec2 centro = b.bodi.getWorldCenter();
        
        rev.initialize(a.bodi, b.bodi, 
        		new Vec2(centro.x + (float)(-b.scx.valor()*FATOR), centro.y + (float)(-b.scy.valor()*FATOR)));
        // A limit of 0 keeps the library default for that side; limits are enabled either way.
        if (min!=0) rev.lowerAngle = (float) Math.toRadians(min);
        if (max!=0) rev.upperAngle = (float) Math.toRadians(max);
        rev.enableLimit=true;
        rev.collideConnected=false;

        world.createJoint(rev);

	}
	
	/** Junta o objeto A com o B por uma junta de revolução com motor. */
	public void junta(SpriteVivo a, SpriteVivo b) {
        RevoluteJointDef rev = new RevoluteJointDef();
        
        Vec2 centro = b.bodi.getWorldCenter();
        
        rev.initialize(a.bodi, b.bodi, 
        		new Vec2(centro.x + (float)(-b.scx.valor()*FATOR), centro.y + (float)(-b.scy.valor()*FATOR)));

        rev.enableLimit=true;
        rev.collideConnected=false;


        // With speed 0 and torque at most 10, the motor holds the joint angle against loads up to
        // that torque.
        rev.maxMotorTorque = 10;
        rev.motorSpeed = 0;
        rev.enableMotor = true;
        
        world.createJoint(rev);
        
	}

	public void drawDebugData() {
		world.drawDebugData();
	}

	public void setDebugDraw(DesenhadorDeDebugDeFisica desenhadorDeDebugDeFisica) {
		world.setDebugDraw(desenhadorDeDebugDeFisica);
	}

	/**
	 * Only stores the value; Mundo.update applies it.
	 */
	public static void gravidade(float valor) {
		gravidade = valor;
		alterouGravidade=true;
	}

	/**
	 * Destroi a primeira junta desse corpo.
	 */
	public void destruirJuntas(Body bodi) {
		
        if (bodi != null) {
            JointEdge je = bodi.getJointList();
            if (je != null) {
            	Joint j = je.joint;
            	if (j!=null) world.destroyJoint(j);
            }
        }		
	}

	/**
	 * Destroi esse corpo.
	 */
	public synchronized void destruirCorpo(Body bodi) {
		// Removed from the list too, so update stops copying this body's pose to its sprite.
		if (bodi != null) {
            world.destroyBody(bodi);
            bodies.remove(bodi);
 	    }
		
	}

}
